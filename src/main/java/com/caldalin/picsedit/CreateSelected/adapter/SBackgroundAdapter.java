/*
 * Shows background thumbnails read from the app's assets and turns a tap on one into a redraw of
 * the current picture. Each DataModel gives a root folder, a folder and an image name, which join
 * into the asset path of its thumbnail. A tap stores the row's position in AppPrefs as the
 * background id. SNextFragment then redraws, through DoMasking when its flag is "S" and
 * DoMaskingPortrait otherwise, passing the lower-cased user name. One AppPrefs instance, made in
 * the constructor, serves every row.
 */
package com.caldalin.picsedit.CreateSelected.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldalin.picsedit.CreateSelected.fragment.SNextFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.bean.DataModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SBackgroundAdapter extends RecyclerView.Adapter<SBackgroundAdapter.MyViewHolder> {
    ArrayList<DataModel> arrayList;
    Context mContext;
    AppPrefs appPrefs;

    public SBackgroundAdapter(ArrayList<DataModel> arrayList, Context mContext) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        appPrefs=new AppPrefs(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_thme_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The asset path is root, folder and image name joined by "/"; for example root "bg",
            // folder "a" and image "1.png" give "bg/a/1.png".
            holder.imgStickerIcon.setImageBitmap(getBitmapFromAsset(arrayList.get(position).getRootDirName()+"/"+arrayList.get(position).getDirName()+"/"+arrayList.get(position).getImageName()));
            // The position is kept on the view as a string, so the click handler reads the row
            // from the view it receives rather than from this call.
            holder.imgStickerIcon.setTag("" + position);

            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int PosTag=Integer.parseInt(v.getTag().toString());
                        // The background id is saved before the redraw, so DoMasking and
                        // DoMaskingPortrait can pick up the new choice from AppPrefs.
                        appPrefs.setBackgroundId(""+PosTag);
                        if(SNextFragment.flag.equals("S")){
                            SNextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                        }else{
                            SNextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the named asset, decodes it into a Bitmap and closes the stream. Failures to open or
     * close are printed, not thrown, so one bad thumbnail doesn't stop the list from binding.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // One row per DataModel in the list given to the constructor.
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStickerIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgStickerIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
