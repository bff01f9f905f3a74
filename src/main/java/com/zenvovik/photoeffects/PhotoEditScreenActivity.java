/*
 * Shows and edits one picture: onStart decides from the intent extras whether to load it, and
 * ApplyEffectTask then runs applyEffect on a worker thread and showEditedImage on the main thread.
 * editedBitmap is the result that the save, share and wallpaper actions all read. Two popup menus
 * built in onCreate send their clicks through listener classes back to openCamera, openGallery,
 * saveToGallery, shareImage and setAsWallpaper. actionCount tallies user actions, and
 * showInterstitialAd shows an ad only when the count exceeds one and an ad has loaded, then resets
 * it.
 */
package com.zenvovik.photoeffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvovik.photoeffects.effects.ImageFilters;
import com.zenvovik.photoeffects.popup.ActionItem;
import com.zenvovik.photoeffects.popup.ActionPopupMenu;
import com.zenvovik.photoeffects.util.ImageUtils;
import com.zenvovik.photoeffects.util.PreferenceOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoEditScreenActivity extends Activity {

	/**
	 * Display size in pixels, written on the worker thread by applyEffect just before each decode.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * A string resource id copied from sourceHolder in onStart; applyEffect switches on it to pick
	 * the filter.
	 */
	int effectId;
	/**
	 * Both popups are built once in onCreate; the listeners look up their items from them by
	 * position.
	 */
	ActionPopupMenu imageMenu = null;
	ActionPopupMenu saveMenu = null;
	/**
	 * Application-wide holder from PhotoEffectsApp that carries the image path and chosen effect
	 * id between screens.
	 */
	PreferenceOption sourceHolder = null;
	WallpaperManager wallpaperManager = null;
	private InterstitialAd interstitialAd;
	/**
	 * Result of the last applyEffect; null until the first run, and onStart loads nothing while it
	 * is non-null.
	 */
	Bitmap editedBitmap = null;
	/**
	 * Created in onStart and dismissed by ApplyEffectTask.onPostExecute.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Raised by menu choices and button handlers; showInterstitialAd sets it back to 0 after
	 * showing an ad.
	 */
	int actionCount = 0;

	final int stateIdle = 0;
	final int stateActive = 1;

	final int kindPlain = 0;
	final int kindAlt = 1;
	final int kindExtra = 2;

	/**
	 * Called from ApplyEffectTask.doInBackground. The display size is read first because
	 * loadScaledBitmap scales the source to it. effectId holds a string resource id naming the
	 * effect.
	 */
	final void applyEffect() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// Each case decodes a fresh copy of the source through loadScaledBitmap and passes it to a
		// single ImageFilters method.
		switch (effectId) {

		case R.string.grayscale:

			Log.v("grayscale", "grayscale");
			editedBitmap = ImageFilters.grayscale(loadScaledBitmap());
			break;

		case R.string.invert:

			Log.v("invert", "invert");
			editedBitmap = ImageFilters.invert(loadScaledBitmap());
			break;
		case R.string.flipvert:
			// Only flip and tint take an extra argument; for flip, flipvert passes 1 and fliphor
			// passes 2.
			editedBitmap = ImageFilters.flip(loadScaledBitmap(), 1);

			break;
		case R.string.fliphor:

			Log.v("highlight", "highlight");
			editedBitmap = ImageFilters.flip(loadScaledBitmap(), 2);
			break;
		case R.string.engrave:

			Log.v("highlight", "highlight");
			editedBitmap = ImageFilters.engrave(loadScaledBitmap());
			break;
		case R.string.emboss:

			Log.v("highlight", "highlight");
			editedBitmap = ImageFilters.emboss(loadScaledBitmap());
			break;
		case R.string.block:
			editedBitmap = ImageFilters.block(loadScaledBitmap());

			break;

		case R.string.blur:
			editedBitmap = ImageFilters.blur(loadScaledBitmap());

			break;
		case R.string.gaussianblur:

			editedBitmap = ImageFilters.gaussianBlur(loadScaledBitmap());
			break;
		case R.string.grayfilter:

			editedBitmap = ImageFilters.grayFilter(loadScaledBitmap());

			break;
		case R.string.hdr:

			editedBitmap = ImageFilters.hdr(loadScaledBitmap());

			break;

		case R.string.oil:
			editedBitmap = ImageFilters.oilPaint(loadScaledBitmap());

			break;

		case R.string.old:
			editedBitmap = ImageFilters.oldPhoto(loadScaledBitmap());

			break;

		case R.string.pixelate:
			editedBitmap = ImageFilters.pixelate(loadScaledBitmap());

			break;
		case R.string.relief:

			editedBitmap = ImageFilters.relief(loadScaledBitmap());

			break;
		case R.string.sharpen:

			editedBitmap = ImageFilters.sharpen(loadScaledBitmap());

			break;
		case R.string.sketch:
			editedBitmap = ImageFilters.sketch(loadScaledBitmap());

			break;
		case R.string.glow:

			editedBitmap = ImageFilters.glow(loadScaledBitmap());

			break;
		case R.string.tv:

			editedBitmap = ImageFilters.tv(loadScaledBitmap());

			break;

		case R.string.water:
			editedBitmap = ImageFilters.water(loadScaledBitmap());

			break;

		case R.string.twirl:
			editedBitmap = ImageFilters.twirl(loadScaledBitmap());

			break;
		case R.string.kaleidoscope:
			editedBitmap = ImageFilters.kaleidoscope(loadScaledBitmap());

			break;
		case R.string.redtint:
			editedBitmap = ImageFilters.redTint(loadScaledBitmap());

			break;
		case R.string.greentint:
			editedBitmap = ImageFilters.greenTint(loadScaledBitmap());

			break;

		case R.string.bluetint:
			editedBitmap = ImageFilters.blueTint(loadScaledBitmap());

			break;
		case R.string.tint:
			editedBitmap = ImageFilters.tint(loadScaledBitmap(), 90);

			break;

		case R.string.snow:
			editedBitmap = ImageFilters.snow(loadScaledBitmap());

			break;

		case R.string.noise:
			editedBitmap = ImageFilters.noise(loadScaledBitmap());

			break;

		case R.string.reflection:
			editedBitmap = ImageFilters.reflection(loadScaledBitmap());

			break;

		case R.string.weave:
			editedBitmap = ImageFilters.weave(loadScaledBitmap());

			break;

		case R.string.swim:
			editedBitmap = ImageFilters.swim(loadScaledBitmap());

			break;
		case R.string.stamp:
			editedBitmap = ImageFilters.stamp(loadScaledBitmap());

			break;

		case R.string.shear:
			editedBitmap = ImageFilters.shear(loadScaledBitmap());

			break;
		case R.string.smear:
			editedBitmap = ImageFilters.smear(loadScaledBitmap());

			break;
		case R.string.sphere:
			editedBitmap = ImageFilters.sphere(loadScaledBitmap());

			break;
		case R.string.solarize:
			editedBitmap = ImageFilters.solarize(loadScaledBitmap());

			break;
		case R.string.pinch:
			editedBitmap = ImageFilters.pinch(loadScaledBitmap());

			break;

		// An effect id without a case of its own yields the scaled picture unchanged.
		default:
			Log.v("default", "default");
			editedBitmap = loadScaledBitmap();

		}
	}

	/**
	 * Called on the main thread from onPostExecute; CENTER_INSIDE shrinks the bitmap to fit the
	 * view, keeping its aspect ratio, and never enlarges it.
	 */
	final void showEditedImage() {

		ImageView imageView = findViewById(R.id.editingImageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		imageView.setImageBitmap(editedBitmap);

	}

	/**
	 * Decodes the file named by sourceHolder.getImagePath(), bounded by the screen size.
	 * screenWidth and screenHeight stay 0 until applyEffect has run once.
	 */
	private Bitmap loadScaledBitmap() {
		return ImageUtils.decodeScaledBitmap(sourceHolder.getImagePath(),
				screenWidth, screenHeight);

	}

	/**
	 * Writes editedBitmap to the public photo directory under a timestamped name and registers it
	 * with MediaStore. It returns true only when writing, closing and the insert all finish
	 * without an exception.
	 */
	private boolean saveImageToStorage() {
		boolean result = false;
		File outputDir = ImageUtils.getPublicPhotoDirectory();

		// A missing directory is created; if that fails the method returns false before any file
		// is opened.
		if (!outputDir.exists()) {
			if (!outputDir.mkdirs()) {
				Log.v("PhotoeffectsZenvovik", "failed to create directory");
				return false;
			}
		}

		String fileExtension = ".jpg";
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int saveFormat = ImageUtils.getSaveImageFormat(this);
		// Format setting 0 selects PNG and 1 JPEG; any other value keeps the JPEG defaults set
		// above.
		switch (saveFormat) {
		case 0:
			format = Bitmap.CompressFormat.PNG;
			fileExtension = ".png";
			break;
		case 1:
			format = Bitmap.CompressFormat.JPEG;
			fileExtension = ".jpg";
			break;
		}
		Log.v("fileExtension ", "" + fileExtension);
		// Names follow IMG_yyyyMMdd_HHmmss plus the extension, so two saves within the same second
		// target the same path and the later one overwrites the earlier.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		final String timeStamp = timeFormat.format(new Date());
		Log.v("timeStamp", timeStamp);
		String path = outputDir.getPath() + File.separator
				+ "IMG_" + timeStamp + fileExtension;

		Log.v("path ", "" + path);
		File file = new File(path);
		int quality = 85;

		int saveCompression = ImageUtils.getSaveImageCompression(this);
		// Compression settings 0 to 5 map to quality 75 to 100 in steps of 5, and -1 maps to 70;
		// anything else gives 85. PNG is lossless and ignores the quality value.
		switch (saveCompression) {

		case 0:
			quality = 75;
			break;
		case 1:
			quality = 80;
			break;
		case 2:
			quality = 85;
			break;
		case 3:
			quality = 90;
			break;
		case 4:
			quality = 95;
			break;
		case 5:
			quality = 100;
			break;
		case -1:
			quality = 70;
			break;
		default:
			quality = 85;

		}

		Log.v("Compresssssed", "" + quality);

		try {
			FileOutputStream out = new FileOutputStream(file);

			// A null editedBitmap throws here, and the catch below reports it as a failed save.
			editedBitmap.compress(format, quality, out);
			out.flush();
			out.close();
			// result is set before the MediaStore insert, but an exception from the insert resets
			// it to false in the catch.
			result = true;
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), file.getName(), file.getName());

		} catch (Exception e) {
			result = false;
			Log.v("Error in file save ", "" + e.toString());
		}

		return result;
	}

	/**
	 * Camera support is checked first; without a camera only a toast is shown and no ad is tried.
	 */
	final void openCamera() {
		if (ImageUtils.hasCameraFeature(getApplicationContext())) {
			startActivity(new Intent(getApplicationContext(),
					CameraActivity.class));
			showInterstitialAd();
		} else {
			Toast.makeText(this, R.string.camera_not_supported,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike openCamera, this neither checks hardware nor calls showInterstitialAd.
	 */
	final void openGallery() {
		Log.v("showGallery -->", "in gallery");
		startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("oNCREATE", "onCreate");

		// The ad object must exist before onStart, which calls loadInterstitialAd on it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		interstitialAd.setAdListener(new InterstitialAdListener(this));

		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The holder comes from the Application, so the effect id and image path set on other
		// screens are visible here.
		sourceHolder = ((PhotoEffectsApp) getApplication()).getSourceHolder();
		setContentView(R.layout.activity_photoedit_screen);

		// ImageMenuActionListener and SaveMenuActionListener branch on the ids 1 to 5 given here,
		// so changing an id means changing the matching listener.
		ActionItem cameraAction = new ActionItem(1,
				getString(R.string.action_camera),
				getResources().getDrawable(R.drawable.camera));
		ActionItem galleryAction = new ActionItem(2,
				getString(R.string.action_gallery),
				getResources().getDrawable(R.drawable.gallery));

		ActionItem saveAction = new ActionItem(3,
				getString(R.string.save_image), getResources().getDrawable(
						R.drawable.save));
		ActionItem shareAction = new ActionItem(4,
				getString(R.string.share_image), getResources().getDrawable(
						R.drawable.share));
		ActionItem wallpaperAction = new ActionItem(5,
				getString(R.string.set_as_wallpaper), getResources()
						.getDrawable(R.drawable.wallpaper));

		imageMenu = new ActionPopupMenu(this, LinearLayout.VERTICAL);
		saveMenu = new ActionPopupMenu(this, LinearLayout.VERTICAL);

		imageMenu.addAction(cameraAction);
		imageMenu.addAction(galleryAction);
		saveMenu.addAction(saveAction);
		saveMenu.addAction(shareAction);
		saveMenu.addAction(wallpaperAction);

		imageMenu.setOnActionItemClickListener(new ImageMenuActionListener(
				this));
		imageMenu.setMenuDismissListener(new ImageMenuDismissListener(this));
		saveMenu.setOnActionItemClickListener(new SaveMenuActionListener(this));
		saveMenu.setMenuDismissListener(new SaveMenuDismissListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_edit_screen, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_effects:
			// loadEffectsMenu increments actionCount again, so this entry adds 2 in all: from 0
			// the count reaches 2 and showInterstitialAd may show an ad on the first use.
			actionCount++;
			loadEffectsMenu(findViewById(R.id.loadEffectsButton));

			break;
		case R.id.menu_save:
			actionCount++;
			saveToGallery();
			break;
		case R.id.menu_share:
			actionCount++;
			shareImage();
			break;
		case R.id.menu_preferences:

			actionCount++;
			loadPreference(findViewById(R.id.loadPreferenceButton));
			break;
		default:

			// For unhandled ids the base class's result is returned instead of true.
			result = super.onOptionsItemSelected(item);

		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Reacts only when the starting intent carries add_effect or load_image as true and no picture
	 * is shown yet, so a return from another screen keeps the edited picture. It reads the effect
	 * id, shows a progress dialog and starts ApplyEffectTask, which dismisses the dialog.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		boolean addEffect = false;
		boolean addImage = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object item = extras.get(key);
				Log.d("Keyss  ", String.format("%s %s (%s)", key,
						item.toString(), item.getClass().getName()));
			}
			Log.v("extras", "" + extras.getBoolean("add_effect"));
			Log.v("extras add_iamge", "" + extras.getBoolean("load_image"));
			addEffect = extras.getBoolean("add_effect");
			addImage = extras.getBoolean("load_image");
		}

		// An ad is requested on every start, so returning from another screen loads a fresh
		// interstitial.
		loadInterstitialAd();

		if (extras != null) {
			getIntent().getExtras().putBoolean("add_effect", false);
			getIntent().getExtras().putBoolean("load_image", false);

			Log.v("extras2  ", "" + getIntent().getExtras().getBoolean("add_effect"));
		}

		if ((addEffect || addImage) && editedBitmap == null) {
			effectId = sourceHolder.getEffectId();
			// The two branches differ only in the dialog text; both run the same task, and
			// applyEffect picks the filter from effectId.
			if (addEffect) {
				progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
						getString(R.string.apply_effect), true);
			} else {
				progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
						getString(R.string.loading_image), true);
			}
			new ApplyEffectTask(this).execute("");
		}

	}

	public void loadInterstitialAd() {
		Log.v("loadInterstitial", "loadInterstitial");

		// A new request is built on each call; requests from emulators are sent in test mode.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		interstitialAd.loadAd(adRequest);
	}

	public void showInterstitialAd() {

		Log.v("mInterstitial", " " + interstitialAd.isLoaded());
		// An ad needs a count of at least 2 and a finished load; showing one resets the count. For
		// example, opening the image popup (count 1) and then choosing the camera reaches here
		// with 1, so no ad appears.
		if ((actionCount > 1) && interstitialAd.isLoaded()) {
			interstitialAd.show();
			actionCount = 0;
		}
	}

	/**
	 * Reports the result of saveImageToStorage with a toast; no ad check runs on this path.
	 */
	public void saveToGallery() {
		if (saveImageToStorage()) {
			Toast.makeText(this, R.string.save_gallery_success,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.save_gallery_failed,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The popup is anchored to the tapped view, and opening it counts toward the next
	 * interstitial.
	 */
	public void chooseImageOptions(View v) {
		imageMenu.showAtAnchor(v);
		actionCount++;
	}

	public void chooseSaveOptions(View v) {
		saveMenu.showAtAnchor(v);
		actionCount++;
	}

	/**
	 * Writes editedBitmap as a full-quality PNG to one fixed cache file, replacing the previous
	 * share, and offers that file to other apps through a chooser as a file URI.
	 */
	public void shareImage() {
		File sharingFilesDirectory = getApplicationContext()
				.getExternalCacheDir();
		File toShare = new File(sharingFilesDirectory, "toshare.png");
		try {
			FileOutputStream fos = new FileOutputStream(toShare);
			editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + toShare));

		try {
			startActivity(Intent.createChooser(sharingIntent, "Share photo"));
		} catch (Exception ex) {

		}
		showInterstitialAd();
	}

	/**
	 * Replaces the system wallpaper with editedBitmap; an IOException is only printed, and the
	 * user sees no toast either way.
	 */
	public void setAsWallpaper() {
		try {
			wallpaperManager = WallpaperManager
					.getInstance(getApplicationContext());
			wallpaperManager.setBitmap(editedBitmap);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the tap, opens the effects list and then tries the interstitial; reached from the
	 * options menu, it counts twice.
	 */
	public void loadEffectsMenu(View v) {
		actionCount++;
		startActivity(new Intent(getApplicationContext(),
				EffectsListActivity.class));
		showInterstitialAd();
	}

	/**
	 * Follows the same count, start and ad order as loadEffectsMenu, but opens the settings
	 * screen.
	 */
	public void loadPreference(View v) {
		actionCount++;
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
		showInterstitialAd();

	}

}
