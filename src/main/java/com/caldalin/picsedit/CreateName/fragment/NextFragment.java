/*
 * Builds a name picture from four stacked bitmaps and saves it. The mask and frame come from
 * per-font text files on external storage, and the cropped image and background come from asset
 * text files picked by the stored background index. Views, lists, the display size, the open-panel
 * Counter and the square/portrait flag live in static fields, so the public static helpers work on
 * the views of the last instance whose FindControl ran. Menu taps slide one panel out and another
 * in. The main button closes the open panel or, with none open, snapshots the drawing view through
 * SaveImageSquare, which writes a JPEG and opens the result screen.
 */
package com.caldalin.picsedit.CreateName.fragment;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.CreateName.adapter.BackgroundAdapter;
import com.caldalin.picsedit.CreateName.adapter.FontAdapter;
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
 * Most view and list fields are static, so each new instance's FindControl overwrites what the one
 * before set, and static methods always act on the latest views.
 */
public class NextFragment extends Fragment implements View.OnClickListener {

    /**
     * imgframe shows the frame overlay, imgCroppdImage the image drawn inside the mask, and
     * imgReset is the square/portrait toggle.
     */
    static ImageView imgframe, imgCroppdImage, imgReset;
    LinearLayout LL_AddText;
    LinearLayout LL_Background;
    LinearLayout ll_Frames, ll_Text;
    AdView adView;
    /**
     * "S" means the square layout and "P" the portrait one. The reset tap and the name dialog read
     * it to pick DoMasking or DoMaskingPortrait.
     */
    public static String flag = "S";
    static ImageView imgButtonImage, imgBackMain;
    /**
     * Display height in pixels, set in FindControl. It is used only for the portrait drawing view
     * and the portrait background.
     */
    static int Height;
    /**
     * The activity from the last FindControl. Static helpers use it for dialogs, animations and
     * asset access.
     */
    static Context mContext;
    /**
     * Holds one entry per item under the asset folder Back/frame. An entry is picked by the stored
     * background id to find bg.txt or pbg.txt.
     */
    static ArrayList<DataModel> BackgroundArrayList;
    /**
     * Holds one entry per font folder on external storage. FindControl replaces the list and
     * BindFonts appends to it.
     */
    static ArrayList<DataModel> FontsArrayList;
    static RelativeLayout Rl_DrawingViewSquare, Rl_MainContainer, Rl_Supplier;
    static RelativeLayout Rl_DrawingView;
    static RecyclerView recyclerView, Back_recycler_view, Fonts_recycler_view;
    static MaskableFrameLayout imgMaskableFrameLayout;
    static View header;
    /**
     * Display width in pixels. It is the side of the square that every mask, frame and cropped
     * image is scaled to.
     */
    static int width;
    /**
     * Filled from the same Back/frame listing as BackgroundArrayList, so one index selects
     * matching image.txt and bg.txt folders.
     */
    static ArrayList<DataModel> FrameArrayList;
    /**
     * Tells which panel is open: 0 none, 1 fonts, 2 the frames list, 3 the background list, 4 the
     * supplier container. Button taps and back presses read it to decide what to close.
     */
    static int Counter = 0;
    static LinearLayout buttom_layout;
    /**
     * Refers to the latest dialog from showProgress. Each call replaces it, so dismiss calls reach
     * only that one.
     */
    static ProgressDialog dia;
    static AppPrefs appPrefs;
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Upper-cased text taken from the name dialog.
     */
    String name = "";
    static LinearLayout LL_Fonts, LL_Supplier, LL_MainMenu;
    /**
     * The animation most recently loaded by the fly helpers. Their end callbacks clear the
     * listener through this field.
     */
    static private Animation animation;
    /**
     * A random file name set in onPreExecute. onPostExecute reads it again to rebuild the saved
     * path.
     */
    String Sfilename = "";
    RelativeLayout RL_BannerAd;

    public NextFragment() {
        // Required empty public constructor
    }

    /**
     * Any exception from FindControl is only printed and the inflated view is still returned, so a
     * partly wired screen can appear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_next1, container, false);
        try {
            FindControl(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The order matters. The context and display size are set before DoMasking uses them, and the
     * lists are created before BindBackground and BindFonts fill them and DoMasking indexes them.
     */
    private void FindControl(View view) {
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // Display.getWidth and getHeight give the screen size in pixels. The width is the side of
        // the square picture.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        Height = display.getHeight();
        buttom_layout = (LinearLayout) view.findViewById(R.id.buttom_layout);
        header = view.findViewById(R.id.header);
        Rl_DrawingView = (RelativeLayout) view.findViewById(R.id.Rl_DrawingView);
        Rl_DrawingViewSquare = (RelativeLayout) view.findViewById(R.id.Rl_DrawingViewSquare);
        Rl_Supplier = (RelativeLayout) view.findViewById(R.id.Rl_Supplier);
        Rl_MainContainer = (RelativeLayout) view.findViewById(R.id.Rl_MainContainer);
        Rl_DrawingViewSquare.setDrawingCacheEnabled(true);
        Rl_DrawingViewSquare.buildDrawingCache();
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        imgReset = (ImageView) view.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);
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

        // The cast assumes the host is CreateNameActivity. Otherwise the exception stops
        // FindControl here, before the lists are built, and onCreateView only prints it.
        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        ((CreateNameActivity) getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        try {
            BackgroundArrayList = new ArrayList<DataModel>();
            FrameArrayList = new ArrayList<DataModel>();
            FontsArrayList = new ArrayList<DataModel>();
            BindBackground();
            BindFonts();
            // The stored user name, lower-cased, is the file prefix. For example, "ANNA" becomes
            // "anna", so DoMasking reads annam.txt and annaf.txt in the chosen font folder.
            DoMasking(appPrefs.getUserName().toLowerCase());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three asset listings. Names under Back/prev feed the horizontal preview adapter.
     * Back/frame is listed twice, once into each shared list, so both lists keep equal length and
     * order as long as FindControl created them empty.
     */
    private void BindBackground() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Back_recycler_view.setLayoutManager(layoutManager);
        ArrayList<DataModel> previewList = new ArrayList<DataModel>();
        try {

            // AssetManager.list returns the entry names directly under the given folder.
            String[] files = getActivity().getResources().getAssets().list("Back/prev");
            if (files != null) {
                for (String name : files) {
                    previewList.add(new DataModel("Back", "prev", name));
                }
                // The adapter is set only when the listing succeeds, so on an IOException the list
                // shows nothing.
                BackgroundAdapter backgroundAdapter = new BackgroundAdapter(previewList, getActivity());
                Back_recycler_view.setAdapter(backgroundAdapter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String[] files = getActivity().getResources().getAssets().list("Back/frame");
            if (files != null) {
                for (String name : files) {
                    BackgroundArrayList.add(new DataModel("Back", "frame", name));
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String[] files = getActivity().getResources().getAssets().list("Back/frame");
            if (files != null) {
                for (String name : files) {
                    FrameArrayList.add(new DataModel("Back", "frame", name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans the font root on external storage twice. The first pass builds the preview adapter
     * from subfolders other than "temp" that hold preview.jpg. The second pass appends every
     * subfolder other than "temp" to FontsArrayList, with or without a preview, so the two counts
     * can differ. It needs FindControl to have set mContext and the recycler view. A second call
     * without FindControl appends the folders to FontsArrayList again.
     */
    public static void BindFonts() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(layoutManager);
        try {

            // This local list shadows the static FrameArrayList and holds only font previews.
            ArrayList<DataModel> FrameArrayList = new ArrayList<DataModel>();
            String fileRootPath = Environment.getExternalStorageDirectory()
                    .toString();
            File f = new File(fileRootPath + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
            // listFiles returns null when the path is not a readable directory. The loop is then
            // skipped and an empty adapter is set.
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                        File prefile = new File(fileRootPath + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + inFile.getName() + "/preview.jpg");
                        if (prefile.exists()) {
                            FrameArrayList.add(new DataModel(inFile.getName(), "/preview.jpg"));
                        }
                    }
                }
            }


            FontAdapter fontAdapter = new FontAdapter(FrameArrayList, mContext);
            Fonts_recycler_view.setAdapter(fontAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String fileRootPath = Environment.getExternalStorageDirectory()
                    .toString();
            File f = new File(fileRootPath + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    if (inFile.isDirectory() && !inFile.getName().equals("temp")) {
                        FontsArrayList.add(new DataModel(CommonUtilities.SDCardPath, CommonUtilities.AssFonts, inFile.getName()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so code must dismiss it. DoMasking,
     * DoMaskingPortrait and SaveImageSquare all do.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Reads a whole asset as UTF-8 text. It then deletes every match of the trimmed stored key,
     * which replaceAll treats as a regular expression, and returns the remaining text for Base64
     * decoding. On an IOException the result stays null, and replaceAll throws a
     * NullPointerException that the DoMasking callers catch.
     */
    public static String readFileAsBase64String(String path) {
        String result = null;
        try {
            InputStream is = mContext.getAssets().open(path);

            // The size from available() is taken as the full length, and a single read fills the
            // buffer.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            result = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String BIT128_Key = appPrefs.getBIT128().trim();
        result = result.replaceAll(BIT128_Key, "");
        return result;

    }

    /**
     * Same as readFileAsBase64String, except the path is appended to the external storage root
     * instead of being opened as an asset.
     */
    public static String readFileFromDiskBase64String(String path) {
        String fileRootPath = Environment.getExternalStorageDirectory()
                .toString();
        String result = null;
        try {
            File file = new File(fileRootPath + path);
            InputStream is = new FileInputStream(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            result = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String BIT128_Key = appPrefs.getBIT128().trim();
        result = result.replaceAll(BIT128_Key, "");
        return result;

    }

    /**
     * Draws the square layout. After the progress dialog, it sizes the drawing view to width by
     * width. It then decodes four layers, each scaled to width by width with no filtering: the
     * mask for the maskable layout, the frame overlay, the cropped image from FrameArrayList, and
     * the background from BackgroundArrayList. For example, on a 1080-pixel-wide screen every
     * layer becomes 1080 by 1080. Any exception stops at that layer and dismisses the dialog,
     * leaving earlier layers in place.
     */
    public static void DoMasking(String name) throws IOException {
        try {
            showProgress();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            Rl_DrawingView.setLayoutParams(layoutParams);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The background id is stored as text. A non-number throws NumberFormatException, and
            // a value not below the list size throws IndexOutOfBoundsException; both are caught
            // below.
            int backgroundId = Integer.parseInt(appPrefs.getBackgroundId());
            // The path is SDCardPath + AssFonts + font id + "/" + name + "m.txt". The "f.txt" file
            // in the same folder is the frame.
            byte[] decode = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + name + "m.txt"), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, and the scaling step
            // then fails into the catch.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            BitmapDrawable drawableMask = new BitmapDrawable(mContext.getResources(), bitmap);
            imgMaskableFrameLayout.setMask(drawableMask);

            decode = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + name + "f.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            imgframe.setImageBitmap(bitmap);

            // Set Crop Image
            decode = Base64.decode(readFileAsBase64String(FrameArrayList.get(backgroundId).getRootDirName() + "/" + FrameArrayList.get(backgroundId).getDirName() + "/" + FrameArrayList.get(backgroundId).getImageName() + "/" + "image.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            imgCroppdImage.setImageBitmap(bitmap);

            // Set BackImage
            decode = Base64.decode(readFileAsBase64String(BackgroundArrayList.get(backgroundId).getRootDirName() + "/" + BackgroundArrayList.get(backgroundId).getDirName() + "/" + BackgroundArrayList.get(backgroundId).getImageName() + "/" + "bg.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            imgBackMain.setImageBitmap(bitmap);
            // The dialog is dismissed both here and in the catch, because the user cannot dismiss
            // it.
            dia.dismiss();
        } catch (Exception n) {
            dia.dismiss();
            n.printStackTrace();
        }
    }

    /**
     * Draws the portrait layout. The drawing view becomes width by Height and the square view
     * stays width by width, centred in its parent. The mask, frame and cropped image are still
     * width by width. The background comes from pbg.txt and is scaled to width by Height. On a
     * 1080 by 1920 screen, if the square's parent is the drawing view, 420 pixels remain above and
     * below it.
     */
    public static void DoMaskingPortrait(String name) throws IOException {
        try {
            showProgress();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, Height);
            Rl_DrawingView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutSquareParams = new RelativeLayout.LayoutParams(width, width);
            layoutSquareParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Rl_DrawingViewSquare.setLayoutParams(layoutSquareParams);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int backgroundId = Integer.parseInt(appPrefs.getBackgroundId());
            byte[] decode = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + name + "m.txt"), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            BitmapDrawable drawableMask = new BitmapDrawable(mContext.getResources(), bitmap);
            imgMaskableFrameLayout.setMask(drawableMask);

            decode = Base64.decode(readFileFromDiskBase64String(CommonUtilities.SDCardPath + CommonUtilities.AssFonts + appPrefs.getFontsID() + "/" + name + "f.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            imgframe.setImageBitmap(bitmap);

            // Set Crop Image
            decode = Base64.decode(readFileAsBase64String(FrameArrayList.get(backgroundId).getRootDirName() + "/" + FrameArrayList.get(backgroundId).getDirName() + "/" + FrameArrayList.get(backgroundId).getImageName() + "/" + "image.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            imgCroppdImage.setImageBitmap(bitmap);

            // Set BackImage
            decode = Base64.decode(readFileAsBase64String(BackgroundArrayList.get(backgroundId).getRootDirName() + "/" + BackgroundArrayList.get(backgroundId).getDirName() + "/" + BackgroundArrayList.get(backgroundId).getImageName() + "/" + "pbg.txt"), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Height, false);
            // CENTER_CROP stays set after switching back to square. Since DoMasking's background
            // is width by width, it still fills the square view.
            imgBackMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBackMain.setImageBitmap(bitmap);
            dia.dismiss();
        } catch (Exception n) {
            dia.dismiss();
            n.printStackTrace();
        }
    }

    /**
     * Menu items record the open panel in Counter and slide the menu out for that panel.
     * imgButtonImage shows a tick while a panel is open and the next arrow otherwise.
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
                // The supplier panel slides sideways and replaces the whole main container, not
                // just the bottom menu.
                flyOutSupplier(Rl_MainContainer, Rl_Supplier);
                break;
            case R.id.LL_AddText:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                dialog();
                break;
            // With a panel open, this reverses the swap that Counter records. With none open, it
            // saves the picture.
            case R.id.imgButtonImage:
                imgButtonImage.setImageResource(R.drawable.ic_next);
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
                        // Closing the supplier brings back the main container but sets Counter to
                        // 1 and keeps the tick. The next tap then runs case 1, sliding LL_Fonts
                        // out and LL_MainMenu in.
                        case 4:
                            imgButtonImage.setImageResource(R.drawable.ic_true);
                            flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                            Counter = 1;
                            break;


                    }
                } else {
                    try {
                        // The cache is built here because SaveImageSquare's onPreExecute draws
                        // Rl_DrawingView.getDrawingCache into its bitmap.
                        Rl_DrawingView.setDrawingCacheEnabled(true);
                        Rl_DrawingView.buildDrawingCache();
                        new SaveImageSquare().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Sets the icon to match Counter, then flips flag and redraws in the other layout with
            // the current user name.
            case R.id.imgReset:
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
     * Handles a back press. While FontsStoreFragment.DCounter is not 0, it only resets the icon.
     * Otherwise an open panel is closed exactly as the main button does, and with no panel open an
     * exit dialog with an ad is shown.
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
                Button btnNo = (Button) dialog.findViewById(R.id.noexit);
                Button btnYes = (Button) dialog.findViewById(R.id.yesexit);
                final RelativeLayout rel_adView = (RelativeLayout) dialog
                        .findViewById(R.id.nativeAdsLayout_exit);

                // Requests a native ad for the exit dialog. If it fails, onError loads a 196 by
                // 196 dp AdMob banner into the same layout.
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("", "!!! FB Native Ads onError " + adError.getErrorMessage());
                        // Fall back to an AdMob banner when the FB native ad fails
                        final AdView adView = new AdView(mContext);
                        adView.setAdSize(new AdSize(196, 196));
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
                        adView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    Log.e("", "!!! AM Banner Ads onAdLoaded");
                                    // Old views are removed first so the layout holds only the
                                    // banner.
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
                                Log.e("", "!!! AM Banner Ads onAdFailedToLoad " + i);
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
                    public void onAdLoaded(Ad ad) {
                        // Renders the native ad with the 300-high template and adds it to the
                        // dialog's ad layout.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                        rel_adView.addView(adView);
                        Log.e("", "!!! FB Native Ads onAdLoaded");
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

                btnYes.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // Yes closes the editor activity, opens MainActivity with the slide
                        // transition, then closes the dialog.
                        CreateNameActivity.activity.finish();
                        Intent i;
                        i = new Intent(CreateNameActivity.activity, MainActivity.class);
                        mContext.startActivity(i);
                        CreateNameActivity.activity.overridePendingTransition(R.anim.right_in,
                                R.anim.left_out);

                        dialog.dismiss();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Plays the fast hide animation on view_hide. When it ends, view_hide is removed from layout
     * and view_show is animated in and made visible, so the two panels never show at once during
     * the swap.
     */
    public static void flyOut(View view_hide, final View view_show) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view_hide.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is cleared through the static field before flyIn loads a new
                // animation into it.
                NextFragment.animation.setAnimationListener(null);

                view_hide.clearAnimation();
                view_hide.setVisibility(View.GONE);
                flyIn(view_show);
                view_show.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The parameter shadows the static LL_MainMenu field and can be any view being shown.
     */
    public static void flyIn(View LL_MainMenu) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        LL_MainMenu.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NextFragment.animation.setAnimationListener(null);

                LL_MainMenu.clearAnimation();
            }
        });
    }

    /**
     * Works like flyOut, but with horizontal left-out and right-in animations for the supplier
     * container swap.
     */
    public static void flyOutSupplier(View view_hide, final View view_show) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
        view_hide.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NextFragment.animation.setAnimationListener(null);

                view_hide.clearAnimation();
                view_hide.setVisibility(View.GONE);
                flyInSupplier(view_show);
                view_show.setVisibility(View.VISIBLE);

            }
        });
    }

    public static void flyInSupplier(View LL_MainMenu) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.right_in);
        LL_MainMenu.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NextFragment.animation.setAnimationListener(null);

                LL_MainMenu.clearAnimation();
            }
        });
    }

    /**
     * Prompts for a new name. Empty text is ignored. Otherwise the text is upper-cased, stored,
     * and the picture is redrawn in the current layout using the lower-case form; for example
     * "anna" is stored as "ANNA" and reads annam.txt. The dialog cannot be cancelled, so only
     * Cancel or Done close it.
     */
    public void dialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promptlayout);
        final EditText TitleText = (EditText) dialog.findViewById(R.id.titletext);
        FrameLayout FL_CancelButton = (FrameLayout) dialog.findViewById(R.id.FL_Cancel);
        FrameLayout FL_DoneButton = (FrameLayout) dialog.findViewById(R.id.FL_OK);

        FL_DoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    if (!TitleText.getText().toString().equals("")) {
                        name = TitleText.getText().toString().toUpperCase();
                        appPrefs.setUserName(name);
                        try {
                            if (flag.equals("S")) {
                                DoMasking(appPrefs.getUserName().toLowerCase());
                            } else
                                DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // fillInStackTrace only records the stack, so a failure here leaves no output.
                    e.fillInStackTrace();
                }
            }
        });


        FL_CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Both bounds are inclusive. For (1000000, 5000000), nextInt(4000001) gives 0 to 4000000, and
     * adding low gives 1000000 to 5000000, always seven digits.
     */
    private int generateRandomName(int low, int high) {
        Random r = new Random();
        return r.nextInt(high - low + 1) + low;
    }

    /**
     * Writes the bitmap at quality 100 into the gallery folder under external storage and
     * registers it in the MediaStore. It returns the file path, or "" if the file can't be opened
     * or written, or a NullPointerException occurs.
     */
    public String saveImageToSD(Bitmap bm, String fileName, Bitmap.CompressFormat format) {
        try {
            String PATH = Environment.getExternalStorageDirectory()
                    .toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed into memory before any file is opened.
            bm.compress(format, 100, bytes);

            File folder = new File(PATH + "/DARCreativeName/Gallery/");
            if (!folder.exists()) {
                // If the folders cannot be made, opening the stream below fails and the method
                // returns "".
                folder.mkdirs();
            }
            File file = new File(folder, fileName);

            try {
                // An IOException here is only printed, because FileOutputStream creates or
                // truncates the file anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //write the bytes in file
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // A picture that could not be written whole is not kept.
                file.delete();
                return "";
            }

            if (dia.isShowing()) {
                dia.dismiss();
            }
            ContentValues values = new ContentValues();
            // The media store keeps the added and modified dates in seconds and the taken date in
            // milliseconds.
            long now = System.currentTimeMillis();
            // For example, now = 1700000000123 ms gives 1700000000 for the added and modified
            // columns.
            long newDate_added = now / 1000;
            long newDate_taken = now;
            long newDate_modified = now / 1000;
            String description = fileName;
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, newDate_added);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, newDate_taken);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, newDate_modified);// last time updated
            // SaveImageSquare passes JPEG, matching this type.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket id is the hash of the lower-cased folder path, and the bucket name is the
            // lower-cased folder name, for example "gallery".
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            // If the fragment is detached, getActivity returns null and the NullPointerException
            // is caught, so "" is returned even though the file was written.
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // SaveImageSquare ignores this value and checks that the file exists instead.
            return file.getPath();
        } catch (NullPointerException ex) {
            Log.e("error", "SAve to disk");
            return "";
        }
    }

    /**
     * onPreExecute runs on the UI thread: it copies the drawing cache into a new bitmap, publishes
     * it as CommonUtilities.FinalBitmap, and picks the file name. doInBackground writes the file.
     * onPostExecute checks the file and moves on to the result screen.
     */
    private class SaveImageSquare extends AsyncTask<Object, Integer, String> {

        Bitmap bmpPortrait;
        Bitmap bmSquare;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

            // The bitmap takes the drawing view's current size, so it matches whichever layout,
            // square or portrait, was last applied.
            bmSquare = Bitmap.createBitmap(Rl_DrawingView.getWidth(), Rl_DrawingView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmSquare);
            c.drawBitmap(Rl_DrawingView.getDrawingCache(), 0, 0, null);
            CommonUtilities.FinalBitmap = bmSquare;
            // For example, 3456789 gives "3456789.jpg", saved as photox_3456789.jpg. A repeated
            // number writes over the earlier file.
            Sfilename = generateRandomName(1000000, 5000000) + ".jpg";
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                saveImageToSD(bmSquare, "photox_" + Sfilename, Bitmap.CompressFormat.JPEG);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            ((CreateNameActivity) getActivity()).showRatingDialog(getActivity(), true, new LocalBaseActivity.OnRateListner() {
                @Override
                public void onReminderLater() {
                    {
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), FinalImageActivity.class);
                        i.putExtra("FinalURI", saved);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
            });
        }

    }
}
