/*
 * Shows each DataModel as a thumbnail decoded from the app's assets in a RecyclerView list, and
 * lets a tap pick that item. A tap stores the row's position through AppPrefs.setBackgroundId. It
 * then calls NextFragment's static DoMasking or DoMaskingPortrait with the saved user name in
 * lower case, choosing between them by NextFragment.flag.
 */
package com.caldalin.picsedit.CreateName.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldalin.picsedit.CreateName.fragment.NextFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.bean.DataModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {
    ArrayList<DataModel> arrayList;
    Context mContext;
    AppPrefs appPrefs;

    public BackgroundAdapter(ArrayList<DataModel> arrayList, Context mContext) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_thme_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public
    void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The asset path joins the root directory, directory and image name with slashes, so
            // root "bg", dir "set1" and image "a.png" give "bg/set1/a.png". The bitmap is decoded
            // on the calling thread during every bind.
            holder.imgStickerIcon.setImageBitmap(getBitmapFromAsset(arrayList.get(position).getRootDirName() + "/" + arrayList.get(position).getDirName() + "/" + arrayList.get(position).getImageName()));
            // The position is kept as a string tag so the click code can read back which row was
            // tapped. A recycled view gets its new position on each bind.
            holder.imgStickerIcon.setTag("" + position);
            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This reads back the tag set during bind, and the value saved is that
                        // position as a string, so row 3 stores "3".
                        int pos = Integer.parseInt(v.getTag().toString());
                        appPrefs.setBackgroundId(pos + "");
                        // Any flag value other than "S" takes the portrait path.
                        if (NextFragment.flag.equals("S")) {
                            NextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                        } else {
                            NextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the named asset from the context's AssetManager, decodes the stream into a Bitmap,
     * then closes the stream. A failure to open or close is only printed, not thrown to the
     * caller.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = mContext.getAssets();
        Bitmap bitmap = null;
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStickerIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgStickerIcon = itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
