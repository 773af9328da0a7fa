/*
 * Shows the font packs listed by DatabaseAdapter as a one-column list of preview cards and lets
 * the user apply or download each one. A row whose preview.jpg is already in the local fonts
 * folder loads that file; tapping it passes the pack name to NextFragment's static methods. Any
 * other row loads its preview over the network with Picasso, and tapping it opens the download
 * dialog. dialogShare waits 2000 ms, then runs DownloadPipFrame, which fetches the pack's zip into
 * a temp folder off the main thread, shows percentages in the dialog, unzips the pack into the
 * fonts folder and rebuilds the list. The dialog views, DCounter and the static download fields
 * are shared across these steps.
 */
package com.caldalin.picsedit.CreateName.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.exit.services.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FontsSuppilerFragment extends Fragment {

	RecyclerView RecyclerLiveWallpaper;
	FontsStoreTheme doubleAdapter;
	AppPrefs appPrefs;
	ProgressBar progressBar2;
	TextView textProgress;
	DatabaseAdapter databaseAdapter;
	/**
	 * External storage root, read once when the fragment object is created; the download and unzip
	 * paths are built on it.
	 */
	String path = Environment.getExternalStorageDirectory().toString();
	/**
	 * Last percentage shown in the dialog, set in onProgressUpdate.
	 */
	int progress = 0;
	/**
	 * Created in onPreExecute and read on the background thread to decide whether to download.
	 */
	private ConnectionDetector cd;
	/**
	 * These download fields are static, so every instance of this fragment and of DownloadPipFrame
	 * shares them. totalSize is the running byte count and is zeroed after each finished or failed
	 * download.
	 */
	private static URL url;
	private static URLConnection urlconnection;
	private static OutputStream outputstream;
	private static InputStream inputstream;
	private static byte data[];
	private static int FileSize;
	private static long totalSize;

	//ADS
	RelativeLayout RL_BannerAd;
	AdView adView;

	TextView textDownloading;
	/**
	 * Download dialog, shown by flyinDialog and hidden by SingleflyOut; progressBar2 and
	 * textProgress show the percentage while it is up.
	 */
	RelativeLayout LL_Dialog;
	FrameLayout template_Container;
	/**
	 * Set to 1 while a download dialog is open and back to 0 when it closes.
	 */
	public static int DCounter=0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fonts_supplier, container,
				false);
		// An exception while wiring views is printed and swallowed, so the inflated view is still
		// returned, possibly with some controls unset.
		try {

			findControls(v);
			getActivity().setTitle("Fonts Store");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private void findControls(View v) {
		appPrefs = new AppPrefs(getActivity());
		RecyclerLiveWallpaper = (RecyclerView) v
				.findViewById(R.id.RecyclerLiveWallpaper);

		//BANNER AD
		RL_BannerAd  = (RelativeLayout) v.findViewById(R.id.adViewContainer);


		((LocalBaseActivity) getActivity()).displayFBBanner(getActivity(),RL_BannerAd);

		// The database adapter must exist before BindOurStoreData reads the pack names from it.
		databaseAdapter = new DatabaseAdapter(getActivity());

		BindOurStoreData();

		// Replaces the shared theme-name list each time the view is built, filling it with Theme1
		// to Theme10.
		CommonUtilities.arrayListThemeName = new ArrayList<>();
		for (int cnt = 1; cnt <= 10; cnt++) {
			CommonUtilities.arrayListThemeName.add("Theme" + cnt);
		}


		// The dialog views are looked up after the list is bound; they are used only once a row is
		// tapped.
		LL_Dialog =  (RelativeLayout) v.findViewById(R.id.LL_Dialog);

		template_Container =  (FrameLayout) v.findViewById(R.id.template_Container);

		textDownloading =  (TextView) v.findViewById(R.id.textDownloading);

		textProgress = (TextView) v.findViewById(R.id.textProgress);
		progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);

	}

	/**
	 * Builds a fresh adapter over a copy of the pack names on each call, so calling it again after
	 * a download rechecks every row's local preview.
	 */
	public void BindOurStoreData() {

		int numberOfColumns = 1;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				getActivity(), numberOfColumns, GridLayoutManager.VERTICAL, false);

		RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);
		ArrayList<String> ArrayListData = new ArrayList<String>();
		ArrayListData.addAll(databaseAdapter.getAllFontsStoreName());

		doubleAdapter = new FontsStoreTheme(ArrayListData, getActivity());
		RecyclerLiveWallpaper.setAdapter(doubleAdapter);
	}

	/**
	 * Adapter over the pack names. Each row is one card whose look and tap action depend on
	 * whether the pack's preview.jpg is already on the device.
	 */
	public  class FontsStoreTheme extends
			RecyclerView.Adapter<FontsStoreTheme.MyviewHolder> {
		ArrayList<String> doubleDataList;
		AppPrefs appPrefs;
		Context context;
		int DisplayWidth;
		/**
		 * Positions whose LL_Progress overlay is shown when the row is bound.
		 */
		ArrayList<Integer> stack;
		Activity activity;
		boolean currentDownloadingFlag = false;
		long downloadvalue;
		DownloadManager downloadManager;
		DownloadManager.Request request;
		NativeAd nativeAd;

		public FontsStoreTheme(ArrayList<String> doubleDataList,
							   Context context) {
			super();

			this.doubleDataList = doubleDataList;
			this.context = context;
			appPrefs = new AppPrefs(context);
			stack = new ArrayList<Integer>();
			activity = (Activity) this.context;
			// Screen width in pixels, used to size each preview.
			DisplayWidth = activity.getWindowManager().getDefaultDisplay()
					.getWidth();



		}

		public class MyviewHolder extends RecyclerView.ViewHolder {
			TextView imgDownload;
			ProgressBar circular_progress_bar;

			ImageView imgDownloads, OurStoreImage;
			FrameLayout LL_Progress;
			RelativeLayout adViewContainer;
			CardView cardView,card_view_image;

			public MyviewHolder(final View itemView) {
				super(itemView);

				adViewContainer = (RelativeLayout) itemView
						.findViewById(R.id.adViewContainer);

				OurStoreImage = (ImageView) itemView
						.findViewById(R.id.OurStoreImage);

				imgDownloads = (ImageView) itemView
						.findViewById(R.id.imgDownloads);
				imgDownload = (TextView) itemView
						.findViewById(R.id.imgDownload);
				LL_Progress = (FrameLayout) itemView
						.findViewById(R.id.LL_Progress);
				circular_progress_bar = (ProgressBar) itemView
						.findViewById(R.id.circular_progress_bar);
				cardView = (CardView) itemView.findViewById(R.id.cardView);
				card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);

			}
		}

		@Override
		public MyviewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.fonts_store_adapter1, viewGroup, false);

			return new MyviewHolder(v);
		}

		/**
		 * Everything runs inside one try, so a failure part-way through only prints the error and
		 * leaves the recycled row with whatever state it already had.
		 */
		@Override
		public void onBindViewHolder(final MyviewHolder viewHolder, int i) {

			try {

				final int position = i;

				final String data = doubleDataList.get(position);

				// Preview height is 60 % of the screen width in integer math; for example, 1080 px
				// wide gives 1080 * 60 / 100 = 648 px.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						(DisplayWidth * 60 / 100));
				viewHolder.OurStoreImage.setLayoutParams(layoutParams);

				// Both are made visible on every bind, so a recycled row that had the download
				// icon hidden gets it back before the check below.
				viewHolder.imgDownloads.setVisibility(View.VISIBLE);
				viewHolder.imgDownload.setVisibility(View.VISIBLE);
				viewHolder.imgDownload.setText(data);



				// A local preview.jpg under the fonts folder means the pack is installed: the
				// download icon is hidden and the spinner is dropped at once.
				if (CommonUtilities.isFileFound(CommonUtilities.AssFonts
						+ data, "preview.jpg")) {

					viewHolder.imgDownloads.setVisibility(View.GONE);
					String path = Environment.getExternalStorageDirectory()
							.toString();
					Uri previewUri = Uri.fromFile(new File(path
							+ CommonUtilities.SDCardPath
							+ CommonUtilities.AssFonts + data + "/preview.jpg"));
					viewHolder.OurStoreImage.setImageURI(previewUri);

					try {
						viewHolder.circular_progress_bar.setVisibility(View.GONE);
					} catch (Exception e) {
						viewHolder.circular_progress_bar.setVisibility(View.GONE);
						e.printStackTrace();
					}

				} else {

					// The remote preview URL is the download base, then the FontStore path, then
					// the trimmed name with spaces as %20, then /preview.jpg. The spinner is
					// hidden whether loading succeeds or fails.
					Picasso.with(context)
							.load(appPrefs.getDownloadURL()
									+ CommonUtilities.FontStore
									+ (doubleDataList.get(position))
									.trim().replaceAll(" ", "%20")
									+ "/preview.jpg")
							.into(viewHolder.OurStoreImage, new Callback() {
								public void onSuccess() {

									try {
										viewHolder.circular_progress_bar.setVisibility(View.GONE);
									} catch (Exception e) {
										viewHolder.circular_progress_bar.setVisibility(View.GONE);
										e.printStackTrace();
									}
								}

								public void onError() {
									try {
										viewHolder.circular_progress_bar.setVisibility(View.GONE);
									} catch (Exception e) {
										viewHolder.circular_progress_bar.setVisibility(View.GONE);
										e.printStackTrace();
									}

								}
							});
				}

				// The tag holds the position as text, and the click handler parses it back.
				viewHolder.OurStoreImage.setTag(position + "");

				// The GONE branch matters for recycled rows that showed the overlay for another
				// position.
				if (stack.contains(position)) {
					viewHolder.LL_Progress.setVisibility(View.VISIBLE);

				} else {
					viewHolder.LL_Progress.setVisibility(View.GONE);

				}

				// The click uses the position captured at bind time and the trimmed pack name.
				viewHolder.OurStoreImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// A tag that isn't a number throws here, and the catch below drops the
							// tap.
							Integer.parseInt(v.getTag()
									.toString());
							final String folderName = doubleDataList.get(
									position).trim();

							// For an installed pack, NextFragment's static views and Counter are
							// set, the name is saved as the font ID, and the lowercased user name
							// goes to DoMasking when flag is "S" and to DoMaskingPortrait
							// otherwise.
							if (CommonUtilities.isFileFound(
									CommonUtilities.AssFonts + folderName,
									"preview.jpg")) {
								NextFragment.imgButtonImage
										.setImageResource(R.drawable.ic_true);
								NextFragment.flyOutSupplier(
										NextFragment.Rl_Supplier,
										NextFragment.Rl_MainContainer);
								NextFragment.Counter = 1;

								appPrefs.setFontsID("" + folderName);

								if (NextFragment.flag.equals("S")) {
									NextFragment.DoMasking(appPrefs
											.getUserName().toLowerCase());
								} else {
									NextFragment.DoMaskingPortrait(appPrefs
											.getUserName().toLowerCase());
								}

							} else {
								// For a pack that isn't installed, the dialog is reset to 0 %
								// before it slides in, so an earlier download's percentage isn't
								// shown.
								progressBar2.setProgress(0);
								textProgress.setText("0 %");

								DCounter = 1;
								flyinDialog(LL_Dialog);
								dialogShare(folderName);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		public int getItemCount() {
			return doubleDataList.size();
		}
	}

	/**
	 * Posts the download to the calling thread's looper 2000 ms after the tap. The remote folder
	 * and zip name use spaces as %20, while the local file keeps them; for example, "Neon Glow"
	 * fetches Neon%20Glow/Neon%20Glow.zip and saves Neon Glow.zip.
	 */
	public void dialogShare(final String folderName) {

		Handler handler = new Handler();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Nothing starts once the user has left the screen.
				if (!isAdded()) {
					DCounter = 0;
					return;
				}
				Animation blinking_animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.blinking_animation);
				textDownloading.startAnimation(blinking_animation);
				DownloadPipFrame dpf = new DownloadPipFrame(
						appPrefs.getDownloadURL() + CommonUtilities.FontStore
								+ folderName.replaceAll(" ", "%20") + "/"
								+ folderName.replaceAll(" ", "%20") + ".zip",
						folderName + ".zip");
				dpf.execute();

			}
		};
		handler.postDelayed(run, 2000);
	}

	/**
	 * AsyncTask that downloads one pack zip in doInBackground and installs it in onPostExecute;
	 * the varargs passed to execute are not read.
	 */
	public class DownloadPipFrame extends AsyncTask<String, String, String> {
		String MainURL, filename;

		public DownloadPipFrame(String MainURL, String filename) {
			this.MainURL = MainURL;
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created here on the main thread, before doInBackground reads it.
			cd = new ConnectionDetector(getActivity());

			progressBar2.setProgress(0);
			textProgress.setText("0 %");

		}

		protected String doInBackground(final String... aurl) {
			// Temp zip path; the same string is deleted on failure.
			String checkFileUrl = path + "/" + CommonUtilities.SDCardPath
					+ CommonUtilities.AssFonts + "temp/" + filename;
			try {

				// Without a connection nothing is downloaded, but onPostExecute still runs and
				// tries to unzip the temp file; a missing one closes the dialog there.
				if (cd.isConnectingToInternet()) {
					File zipFile = new File(checkFileUrl);
					// A zip already in temp is not fetched again and goes straight to unzipping.
					if (!zipFile.exists()) {
						{
							Log.e("Favicon ", "Downloaded ... ");
							data = new byte[1024];
							url = new URL(MainURL);
							urlconnection = url.openConnection();
							urlconnection.connect();
							// The content length comes from this first connection, and the bytes
							// come from url.openStream, which opens another. A length of -1
							// (unknown) means no progress is published.
							FileSize = urlconnection.getContentLength();
							inputstream = new BufferedInputStream(
									url.openStream());
							// isDirFoundUser creates the temp folder and an empty file, then
							// returns that file's path for the stream.
							outputstream = new FileOutputStream(
									isDirFoundUser(filename));
							int total;
							// Reads up to 1024 bytes at a time until the end of the stream.
							while ((total = inputstream.read(data)) != -1) {
								totalSize += total;
								// publishing the progress, when the server sends a length....
								if (FileSize > 0) {
									// totalSize is a long, so totalSize * 100 doesn't overflow
									// int; for example, 1024 of 2048 bytes gives 1024 * 100 / 2048
									// = 50.
									String valueDownload = "" + (int) ((totalSize * 100) / FileSize);
									publishProgress(valueDownload);
								}
								outputstream.write(data, 0, total);
							}
							outputstream.flush();
							outputstream.close();
							inputstream.close();
							totalSize = 0;
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// A broken download leaves no partial zip behind, so the next tap fetches it
				// again, and the next percentage counts from zero.
				new File(checkFileUrl).delete();
				totalSize = 0;
			}
			// onPostExecute does not read this value.
			return MainURL;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// setting progress percentage
			progress = Integer.parseInt(values[0]);
			// Runs on the main thread; the parsed percentage goes to both the bar and the label.
			progressBar2.setProgress(progress);
			textProgress.setText(progress+" %");

		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			try {
				File file = new File(path + CommonUtilities.SDCardPath
						+ CommonUtilities.AssFonts + "temp/" + filename);
				// Extracts the zip into the fonts folder that the row check in onBindViewHolder
				// looks in.
				CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath
						+ CommonUtilities.AssFonts);
				// The list refresh, the DCounter reset and the dialog fly-out happen when the temp
				// zip is deleted. A zip that is missing or can't be unzipped closes the dialog
				// below.
				if (file.delete()) {

					DCounter = 0;
					// notifyDataSetChanged refreshes the current adapter, then BindOurStoreData
					// swaps in a new one, and NextFragment.BindFonts is called.
					doubleAdapter.notifyDataSetChanged();
					BindOurStoreData();
					NextFragment.BindFonts();

					SingleflyOut(LL_Dialog);

				}

			} catch (Exception e) {

				
				e.printStackTrace();
				// The isAdded check keeps getActivity from being used after the fragment has left
				// its activity.
				if (isAdded()) {
					DCounter = 0;
					SingleflyOut(LL_Dialog);
					Toast.makeText(getActivity(), "Download Fail", Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * Returns the full path of imageLocalPath in the temp fonts folder, creating the folder and an
	 * empty file there first. createNewFile leaves an existing file alone, and its IOException is
	 * only printed, so the path is returned either way.
	 */
	public String isDirFoundUser(String imageLocalPath) {

		File mediaStorageDir;
		File jpgFile = null;
		String path = Environment.getExternalStorageDirectory().toString();
		mediaStorageDir = new File(path + "/"
				+ CommonUtilities.SDCardPath + CommonUtilities.AssFonts
				+ "temp/");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		jpgFile = new File(mediaStorageDir, imageLocalPath);
		try {
			jpgFile.createNewFile();
		} catch (IOException e) {
			
			e.printStackTrace();
		}

		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ CommonUtilities.SDCardPath + CommonUtilities.AssFonts
				+ "temp/" + imageLocalPath);
		return file.getPath();
	}


	/**
	 * Slides the view out and sets it GONE when the animation ends. The listener is attached in
	 * the same main-thread step as startAnimation, before the animation is drawn.
	 */
	public void SingleflyOut(final View view) {
		final Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_out);

		view.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				anim.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}


	/**
	 * Makes the view visible first so the slide-in is drawn, and leaves it visible afterwards;
	 * SingleflyOut hides it again.
	 */
	private void flyinDialog(final View viewFlyin) {
		viewFlyin.setVisibility(View.VISIBLE);
		final Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_in_qualitydialog);
		viewFlyin.startAnimation(slideIn);

		slideIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				slideIn.setAnimationListener(null);
				viewFlyin.clearAnimation();

			}
		});
	}




}
