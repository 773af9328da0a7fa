/*
 * Builds an editor that layers a name picture in square or portrait shape: a mask and frame for
 * the stored name come from font folders under external storage, and a picture and background come
 * from the bundled assets, all kept as Base64 text. Views, lists, Counter and flag are static and
 * are set by FindControl, so it must run before any static helper such as BindFonts, DoMasking or
 * ManageBackPrace. Counter records the open bottom panel, and both the main button and
 * ManageBackPrace slide that panel away, or at 0 save or offer to exit. Saving copies the drawing
 * view's cache and writes a JPEG on a background task. It registers the file in MediaStore and
 * opens the final-image screen from the rating dialog's callback.
 */
package com.caldalin.picsedit.CreateSelected.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldalin.picsedit.CreateSelected.activities.SCreateNameActivity;
import com.caldalin.picsedit.CreateSelected.adapter.SBackgroundAdapter;
import com.caldalin.picsedit.CreateSelected.adapter.SFontAdapter;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.MaskableFrameLayout.MaskableFrameLayout;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.FinalImageActivity;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.bean.DataModel;
import com.caldalin.picsedit.fragment.FontsStoreFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * One click listener serves every clickable view; onClick dispatches on the view id, so a new
 * button needs its listener set in FindControl and a case added there.
 */
public class SNextFragment extends Fragment implements View.OnClickListener {

    /**
     * Screen size in pixels, read from the default display in FindControl; width is used for both
     * sides of every square layer, and Height only in portrait.
     */
    static int Height;
    static int width;
    static AppPrefs appPrefs;
    RelativeLayout RL_BannerAd;
    AdView adView;
    RelativeLayout banner;
    /**
     * The hosting activity, kept so the static helpers can build dialogs, adapters and animations
     * without a fragment instance.
     */
    static Context mContext;
    /**
     * "S" means square and "P" means portrait; imgReset toggles it, and the name dialog reads it
     * to redraw in the current shape.
     */
    public static String flag = "S";
    static MaskableFrameLayout imgMaskableFrameLayout;
    static ImageView imgCroppdImage, imgButtonImage;
    static ImageView imgframe;
    static ImageView imgBackMain, imgReset;
    static LinearLayout LL_MainMenu, buttom_layout, LL_Fonts, LL_Supplier;
    LinearLayout ll_Text, ll_Frames, LL_Background, LL_AddText;

    static RecyclerView Back_recycler_view;
    static RecyclerView recyclerView, Fonts_recycler_view;

    static RelativeLayout Rl_DrawingView, Rl_DrawingViewSquare, Rl_MainContainer, Rl_Supplier;

    /**
     * Filled by BindBackground from the same asset folder as FrameArrayList, so one background id
     * selects matching entries in both lists.
     */
    static ArrayList<DataModel> BackgroundArrayList;
    static ArrayList<DataModel> FrameArrayList;
    /**
     * One entry per font folder on external storage except "temp"; BindFonts appends to it, and
     * FindControl creates a new list before that call.
     */
    static ArrayList<DataModel> FontsArrayList;
    /**
     * The name field holds the upper-cased text from the name dialog; Sfilename is set before a
     * save and read again after it to find the written file.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    String name = "";
    String Sfilename = "";
    /**
     * Shared by all four fly helpers; each call replaces it, and each end handler clears its
     * listener through this field.
     */
    private static Animation animation;
    /**
     * Holds only the most recent progress dialog, because showProgress replaces it on each call
     * and every dismiss targets this reference.
     */
    static ProgressDialog dia;
    /**
     * 0 means no panel is open, 1 fonts, 2 frames, 3 backgrounds and 4 the supplier panel.
     */
    static int Counter = 0;
    static View header;

    /**
     * Any exception from FindControl is only logged, so the inflated view is still returned even
     * if wiring stopped part way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_s1, container, false);
        try {
            FindControl(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void FindControl(View view) {
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // Display.getWidth and getHeight give the current display size in pixels, which every
        // later scaling uses.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        Height = display.getHeight();
        buttom_layout = (LinearLayout) view.findViewById(R.id.buttom_layout);
        header = view.findViewById(R.id.header);

        Rl_DrawingView = (RelativeLayout) view.findViewById(R.id.Rl_DrawingView);
        Rl_DrawingViewSquare = (RelativeLayout) view.findViewById(R.id.Rl_DrawingViewSquare);
        Rl_Supplier = (RelativeLayout) view.findViewById(R.id.Rl_Supplier);
        Rl_MainContainer = (RelativeLayout) view.findViewById(R.id.Rl_MainContainer);
        // Enables and builds the square drawing view's cache up front; the save path builds the
        // cache of the outer drawing view again just before capture.
        Rl_DrawingViewSquare.setDrawingCacheEnabled(true);
        Rl_DrawingViewSquare.buildDrawingCache();

        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);

        imgReset = (ImageView) view.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);

        // The icon shows the shape the next reset press will switch to, so square mode shows the
        // portrait icon.
        imgReset.setImageResource(R.drawable.ic_portrait);
        // A new editor starts square with no panel open, whatever state the last one was left in.
        flag = "S";
        Counter = 0;
        imgReset.setOnClickListener(this);
        imgButtonImage.setOnClickListener(this);

        imgBackMain = (ImageView) view.findViewById(R.id.imgBackMain);

        imgCroppdImage = (ImageView) view.findViewById(R.id.imgCroppdImage);
        imgframe = (ImageView) view.findViewById(R.id.imgframe);
        imgMaskableFrameLayout = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout);

        LL_MainMenu = (LinearLayout) view.findViewById(R.id.LL_MainMenu);
        ll_Text = (LinearLayout) view.findViewById(R.id.ll_Text);
        ll_Frames = (LinearLayout) view.findViewById(R.id.ll_Frames);
        LL_Background = (LinearLayout) view.findViewById(R.id.LL_Background);
        LL_AddText = (LinearLayout) view.findViewById(R.id.LL_AddText);
        LL_Fonts = (LinearLayout) view.findViewById(R.id.LL_Fonts);
        LL_Supplier = (LinearLayout) view.findViewById(R.id.LL_Supplier);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Back_recycler_view = (RecyclerView) view.findViewById(R.id.Back_recycler_view);

        Fonts_recycler_view = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);

        ll_Text.setOnClickListener(this);
        ll_Frames.setOnClickListener(this);
        LL_Background.setOnClickListener(this);
        LL_AddText.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);


        // The banner container is handed to the host activity, so this fragment only works inside
        // SCreateNameActivity; the cast fails under any other host.
        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        ((SCreateNameActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);


        try {
            // Order matters here: the lists must exist before the bind calls fill them, and
            // BindBackground must fill them before DoMasking indexes them by background id.
            BackgroundArrayList = new ArrayList<>();
            FrameArrayList = new ArrayList<>();
            FontsArrayList = new ArrayList<>();
            BindBackground();
            BindFonts();
            // The stored name is lower-cased because the mask and frame files are looked up as the
            // lower-case name followed by "m.txt" or "f.txt".
            DoMasking(appPrefs.getUserName().toLowerCase()); //Default
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ///Binding Backgrounds
    private void BindBackground() {
        // Lists every entry of the asset folder Back/prev as a horizontal row of background
        // previews; the adapter is attached only when the listing succeeds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Back_recycler_view.setLayoutManager(linearLayoutManager);
        final ArrayList<DataModel> gridArray = new ArrayList<>();
        try {
            String[] prevFiles = getActivity().getResources().getAssets().list("Back/prev");
            if (prevFiles != null) {
                for (String filename : prevFiles) {
                    gridArray.add(new DataModel("Back", "prev", filename));
                }

                SBackgroundAdapter obj_adapter = new SBackgroundAdapter(gridArray, getActivity());
                Back_recycler_view.setAdapter(obj_adapter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Back/frame is listed twice, into BackgroundArrayList and FrameArrayList, so both
            // lists hold the same names in the same order. For example, with entries a and b and a
            // background id of "1", DoMasking reads Back/frame/b/image.txt and
            // Back/frame/b/bg.txt.
            String[] frameFiles = getActivity().getResources().getAssets().list("Back/frame");
            if (frameFiles != null) {
                for (String filename : frameFiles) {
                    BackgroundArrayList.add(new DataModel("Back", "frame", filename));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String[] frameFiles = getActivity().getResources().getAssets().list("Back/frame");
            if (frameFiles != null) {
                for (String filename : frameFiles) {
                    FrameArrayList.add(new DataModel("Back", "frame", filename));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ///Binding Fonts
    public static void BindFonts() {
        // Scans the font folder on external storage twice. The first pass fills the on-screen list
        // with only the folders that hold preview.jpg. The second pass adds every folder to
        // FontsArrayList, so the two can differ in length and order of indexes.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(linearLayoutManager);
        try {
            ArrayList<DataModel> arrayList = new ArrayList<>();
            String path = Environment.getExternalStorageDirectory().toString();
            File directory = new File(path
                    + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
            File[] files = directory.listFiles();
            if (null != files) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        if (!f.getName().equals("temp")) {

                            // only font folders that ship a preview image are listed
                            File sFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + f.getName() + "/preview.jpg");
                            if (sFile.exists()) {
                                arrayList.add(new DataModel(f.getName(), "/preview.jpg"));
                            }
                        }
                    }
                }
            }
            // An empty or unreadable folder still gets an adapter with an empty list, so the row
            // shows nothing rather than old entries.
            SFontAdapter obj_adapter = new SFontAdapter(arrayList, mContext);
            Fonts_recycler_view.setAdapter(obj_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String path = Environment.getExternalStorageDirectory().toString();
            File directory = new File(path
                    + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
            File[] files = directory.listFiles();
            if (null != files) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        // "temp" is skipped in both passes, so that folder never appears as a
                        // font.
                        if (!f.getName().equals("temp"))
                            FontsArrayList.add(new DataModel(CommonUtilities.SDCardPath, CommonUtilities.AssFonts, f.getName()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new dialog that back presses and outside touches cannot close; only a
     * dismiss through dia removes it.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    //////////*********************************Create Bit-128 Methodes*****************************/////////////////////////
    public static String readFileAsBase64String(String strFileName) {
        String file_contents = null;
        try {
            InputStream is = mContext.getAssets().open(strFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            file_contents = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both readers strip the same preference value, so files from assets and from disk are
        // stored in the same form.
        String BIT128_Key = appPrefs.getBIT128().trim();
        return file_contents.replaceAll(BIT128_Key, "");
    }

    /**
     * Same as readFileAsBase64String, but the name is a path appended to the external storage root
     * instead of an asset name.
     */
    public static String readFileFromDiskBase64String(String strFileName) {
        String file_contents = null;
        String path = Environment.getExternalStorageDirectory().toString();
        try {
            File f = new File(path + strFileName);
            InputStream is = new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            file_contents = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String BIT128_Key = appPrefs.getBIT128().trim();
        return file_contents.replaceAll(BIT128_Key, "");
    }

    //////////*********************************Create Bit-128 Methodes*****************************/////////////////////////

    public static void DoMasking(String savedUsername) throws IOException {
        try {
            showProgress();
            Rl_DrawingView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The background id is the index into both asset lists; a value that is not a number
            // or is out of range throws, which the catch below handles.
            int i = Integer.parseInt(appPrefs.getBackgroundId());

            byte[] maskBytes = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + savedUsername + "m.txt"), Base64.DEFAULT);
            Bitmap mask = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length, options);
            mask = Bitmap.createScaledBitmap(mask, width, width, false);
            BitmapDrawable maskDrawable = new BitmapDrawable(mContext.getResources(), mask);
            // The mask goes onto the maskable layout, which holds the picture; the frame is a
            // separate image view.
            imgMaskableFrameLayout.setMask(maskDrawable);

            byte[] frameBytes = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + savedUsername + "f.txt"), Base64.DEFAULT);
            Bitmap frame = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, options);
            frame = Bitmap.createScaledBitmap(frame, width, width, false);
            imgframe.setImageBitmap(frame);

            // The picture comes from the chosen Back/frame entry's image.txt; the square
            // background below is bg.txt from the same entry.
            byte[] imageBytes = Base64.decode(readFileAsBase64String(FrameArrayList.get(i).getRootDirName() + "/" + FrameArrayList.get(i).getDirName() + "/" + FrameArrayList.get(i).getImageName() + "/image.txt"), Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            image = Bitmap.createScaledBitmap(image, width, width, false);
            imgCroppdImage.setImageBitmap(image);

            byte[] backgroundBytes = Base64.decode(readFileAsBase64String(BackgroundArrayList.get(i).getRootDirName() + "/" + BackgroundArrayList.get(i).getDirName() + "/" + BackgroundArrayList.get(i).getImageName() + "/bg.txt"), Base64.DEFAULT);
            Bitmap background = BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundBytes.length, options);
            background = Bitmap.createScaledBitmap(background, width, width, false);
            imgBackMain.setImageBitmap(background);

            // The dialog is dismissed on both paths. When a step fails, the layers set before it
            // stay on screen and the later ones keep their old images.
            dia.dismiss();
        } catch (Exception e) {
            dia.dismiss();

            e.printStackTrace();
        }
    }

    /**
     * Portrait variant: the outer drawing view takes the full screen size and the square view sits
     * centred inside it at width by width. Mask, frame and picture stay square, while the
     * background comes from pbg.txt, is scaled to width by Height, and is drawn with center crop.
     */
    public static void DoMaskingPortrait(String savedUsername) throws IOException {
        try {
            showProgress();
            Rl_DrawingView.setLayoutParams(new RelativeLayout.LayoutParams(width, Height));
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, width);
            ll.addRule(RelativeLayout.CENTER_IN_PARENT);
            Rl_DrawingViewSquare.setLayoutParams(ll);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int i = Integer.parseInt(appPrefs.getBackgroundId());

            byte[] maskBytes = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + savedUsername + "m.txt"), Base64.DEFAULT);
            Bitmap mask = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length, options);
            mask = Bitmap.createScaledBitmap(mask, width, width, false);
            BitmapDrawable maskDrawable = new BitmapDrawable(mContext.getResources(), mask);
            imgMaskableFrameLayout.setMask(maskDrawable);
            byte[] frameBytes = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + savedUsername + "f.txt"), Base64.DEFAULT);
            Bitmap frame = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, options);
            frame = Bitmap.createScaledBitmap(frame, width, width, false);
            imgframe.setImageBitmap(frame);

            byte[] imageBytes = Base64.decode(readFileAsBase64String(FrameArrayList.get(i).getRootDirName() + "/" + FrameArrayList.get(i).getDirName() + "/" + FrameArrayList.get(i).getImageName() + "/image.txt"), Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            image = Bitmap.createScaledBitmap(image, width, width, false);
            imgCroppdImage.setImageBitmap(image);

            byte[] backgroundBytes = Base64.decode(readFileAsBase64String(BackgroundArrayList.get(i).getRootDirName() + "/" + BackgroundArrayList.get(i).getDirName() + "/" + BackgroundArrayList.get(i).getImageName() + "/pbg.txt"), Base64.DEFAULT);
            Bitmap background = BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundBytes.length, options);
            background = Bitmap.createScaledBitmap(background, width, Height, false);
            imgBackMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBackMain.setImageBitmap(background);
            dia.dismiss();
        } catch (Exception e) {
            dia.dismiss();
            e.printStackTrace();
        }

    }


    /**
     * Opening a panel sets Counter and turns the main button into a tick; the panel slides in
     * after the main menu slides out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Text:
                Counter = 1;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_Fonts);
                break;
            case R.id.ll_Frames:
                Counter = 2;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, recyclerView);
                break;
            case R.id.LL_Background:
                Counter = 3;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, Back_recycler_view);
                break;
            case R.id.LL_Supplier:
                Counter = 4;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOutSupplier(Rl_MainContainer, Rl_Supplier);
                break;
            case R.id.LL_AddText:
                // Add-text does not change Counter; it opens the name prompt, which redraws the
                // layers when text is confirmed.
                imgButtonImage.setImageResource(R.drawable.ic_next);
                dialog();
                break;
            case R.id.imgButtonImage:

                imgButtonImage.setImageResource(R.drawable.ic_next);
                // While a panel is open the button closes it; only with Counter at 0 does it save.
                if (Counter != 0) {
                    switch (Counter) {
                        case 1:
                            flyOut(LL_Fonts, LL_MainMenu);
                            Counter = 0;
                            break;
                        case 2:
                            flyOut(recyclerView, LL_MainMenu);
                            Counter = 0;
                            break;
                        case 3:
                            flyOut(Back_recycler_view, LL_MainMenu);
                            Counter = 0;
                            break;
                        // Closing the supplier panel brings back the main container but leaves
                        // Counter at 1 with the tick icon, so the next press runs case 1 and
                        // slides the fonts panel back to the main menu.
                        case 4:
                            imgButtonImage.setImageResource(R.drawable.ic_true);
                            flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                            Counter = 1;
                            break;
                    }
                } else {
                    try {
                        // The outer drawing view's cache is rebuilt right before the task starts,
                        // because onPreExecute copies that cache into the saved bitmap.
                        Rl_DrawingView.setDrawingCacheEnabled(true);
                        Rl_DrawingView.buildDrawingCache();
                        new SaveImageSquare().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.imgReset:
                // Keeps the button icon in step with whether a panel is open, then swaps the shape
                // and redraws all layers for the stored name.
                if (Counter != 0) {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                } else {
                    imgButtonImage.setImageResource(R.drawable.ic_next);
                }
                if (flag.equals("S")) {
                    imgReset.setImageResource(R.drawable.ic_squareenable);
                    flag = "P";
                    try {
                        DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    flag = "S";
                    imgReset.setImageResource(R.drawable.ic_portrait);
                    try {
                        DoMasking(appPrefs.getUserName().toLowerCase());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Back handling. It acts only while FontsStoreFragment.DCounter is 0, and then closes an open
     * panel exactly as the main button does. With no panel open it shows an exit dialog with an ad
     * slot; confirming finishes the activity and starts MainActivity.
     */
    public static void ManageBackPrace() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        if (FontsStoreFragment.DCounter == 0) {
            if (Counter != 0) {
                switch (Counter) {
                    case 1:
                        flyOut(LL_Fonts, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 2:
                        flyOut(recyclerView, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 3:
                        flyOut(Back_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 4:
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                        Counter = 1;
                        break;
                }
            } else {
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.popup_exit);
                Button noexit = (Button) dialog.findViewById(R.id.noexit);
                Button yesexit = (Button) dialog.findViewById(R.id.yesexit);
                RelativeLayout rel_adView = (RelativeLayout) dialog.findViewById(R.id.nativeAdsLayout_exit);
                // A native ad is requested first. When it loads it is rendered at the 300 height
                // type into the dialog's ad layout; on error a 196 by 196 banner is requested
                // instead.
                NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        View view = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                        rel_adView.addView(view);
                        Log.e(VolleyLog.TAG, "!!! FB Native Ads onAdLoaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(VolleyLog.TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());
                        final AdView adView = new AdView(mContext);
                        adView.setAdSize(new AdSize(196, 196));
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdLoaded");
                                    // The banner replaces whatever the ad layout holds, so only
                                    // one ad view shows at a time.
                                    rel_adView.removeAllViews();
                                    rel_adView.addView(adView);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, 1000);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.e(VolleyLog.TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                nativeAd.loadAd();
                noexit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                yesexit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host activity is finished through its static reference before
                        // MainActivity starts, and the dialog is dismissed last.
                        SCreateNameActivity.activity.finish();
                        Intent intent = new Intent(SCreateNameActivity.activity, MainActivity.class);
                        mContext.startActivity(intent);
                        SCreateNameActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    }


    /**
     * Plays the slide-down animation on the outgoing view. When it ends, that view is hidden and
     * the incoming view is made visible and slid in, so the two panels never show at the same
     * time.
     */
    public static void flyOut(final View FlyOutView, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        FlyOutView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the listener through the shared field before flyIn replaces that field
                // with its own animation.
                SNextFragment.animation.setAnimationListener(null);
                FlyOutView.clearAnimation();
                FlyOutView.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the slide-up animation on a view that the caller makes visible; at the end the
     * animation is cleared so the view keeps its plain layout position.
     */
    public static void flyIn(View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SNextFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sideways form of flyOut used for the supplier panel: the outgoing view leaves with left_out
     * and the incoming one enters with right_in.
     */
    public static void flyOutSupplier(final View FlyOutView, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
        FlyOutView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SNextFragment.animation.setAnimationListener(null);
                FlyOutView.clearAnimation();
                FlyOutView.setVisibility(View.GONE);
                flyInSupplier(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void flyInSupplier(View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.right_in);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SNextFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    ///******************************DialogBox***********************//
    public void dialog() {


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promptlayout);
        final EditText TitleText = (EditText) dialog.findViewById(R.id.titletext);
        final FrameLayout FLCancel = (FrameLayout) dialog.findViewById(R.id.FL_Cancel);
        final FrameLayout FL_OK = (FrameLayout) dialog.findViewById(R.id.FL_OK);


        FL_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickView) {
                dialog.dismiss();
                try {
                    if (!TitleText.getText().toString().equals("")) {

                        // The name is stored upper-cased but always read back lower-cased for file
                        // lookup, so "anna" and "ANNA" load the same files.
                        name = TitleText.getText().toString().toUpperCase();
                        appPrefs.setUserName(name);
                        try {
                            if (flag.equals("S"))
                                DoMasking(appPrefs.getUserName().toLowerCase());

                            else
                                DoMaskingPortrait(appPrefs.getUserName().toLowerCase());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }

        });
        FLCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickView) {

                dialog.dismiss();

            }
        });


        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * Returns a value in the inclusive range min to max. With 1000000 and 5000000,
     * nextInt(4000001) gives 0 to 4000000, plus min gives 1000000 to 5000000, so each name has
     * seven digits.
     */
    private int generateRandomName(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Writes the bitmap at quality 100 into DARCreativeName/Gallery under external storage and
     * registers it in MediaStore. Returns the file path, or "" if the file can't be opened or
     * written, or a NullPointerException occurs.
     */
    public String saveImageToSD(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        String path_Name = null;
        FileOutputStream fout = null;
        try {
            path_Name = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed into memory first, so the file is opened only once
            // there is data to write.
            bitmap.compress(format, 100, bytes);
            File dir = new File(path_Name + "/DARCreativeName/Gallery/");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fout = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
            try {
                fout.write(bytes.toByteArray());
                fout.close();
                Log.e("Success", "Final Image Saved - " + filename);

            } catch (IOException e) {
                e.printStackTrace();
                // A picture that could not be written whole is not kept.
                file.delete();
                return "";
            }


            // The progress dialog is closed here, once the file is written, before the media store
            // entry is added.
            if (dia.isShowing())
                dia.dismiss();


            ContentValues image = new ContentValues();

            // The media store keeps the added and modified dates in seconds and the taken date in
            // milliseconds.
            long now = System.currentTimeMillis();
            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            image.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
            image.put(MediaStore.Images.Media.DATE_TAKEN, now);
            image.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file.getParentFile();
            // The bucket id is the hash of the lower-cased parent folder path, and the bucket name
            // is the lower-cased folder name, which groups all saved pictures into one album.
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.SIZE, file.length());
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            return file.getPath();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        }
        return "";
    }


    /**
     * Save task: the bitmap is captured on the UI thread, the file is written in the background,
     * and the result is checked back on the UI thread.
     */
    private class SaveImageSquare extends AsyncTask<Object, Integer, String> {
        Bitmap bmSquare;
        Bitmap bmpPortrait;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Copies the outer drawing view's cache into a new bitmap the size of that view, so
            // square and portrait saves each keep their on-screen shape.
            bmSquare = Bitmap.createBitmap(Rl_DrawingView.getWidth(), Rl_DrawingView.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvasSquare = new Canvas(bmSquare);
            canvasSquare.drawBitmap(Rl_DrawingView.getDrawingCache(), 0, 0, null);
            // The captured bitmap is also published through CommonUtilities.FinalBitmap, so other
            // code can use it without reading the file.
            CommonUtilities.FinalBitmap = bmSquare;
            Sfilename = generateRandomName(1000000, 5000000) + ".jpg";
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // The file is named with the "photox_" prefix plus Sfilename, and onPostExecute
                // rebuilds that same path to check that the write succeeded.
                saveImageToSD(bmSquare, "photox_" + Sfilename, Bitmap.CompressFormat.JPEG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used; onPostExecute checks for the file on disk instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dia.dismiss();
            // The saved picture's path, which must match saveImageToSD's folder and the "photox_"
            // prefix used in doInBackground. A picture that was not saved is not shown; the user
            // stays in the editor.
            final String saved = Environment.getExternalStorageDirectory() + "/DARCreativeName/Gallery/photox_" + Sfilename;
            if (!new File(saved).exists()) {
                Toast.makeText(getActivity(), "Save Fail", Toast.LENGTH_LONG).show();
                return;
            }
            ((SCreateNameActivity) getActivity()).showRatingDialog(getActivity(), true, new LocalBaseActivity.OnRateListner() {
                @Override
                public void onReminderLater() {
                    getActivity().finish();

                    Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                    intent.putExtra("FinalURI", saved);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        }

    }
}
