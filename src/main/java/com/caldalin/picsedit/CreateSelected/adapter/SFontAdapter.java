/*
 * Shows previews of fonts already on external storage and applies a tapped font to the current
 * picture. Each DataModel's dir name is a folder under the fonts folder, and its preview.jpg is
 * shown when CommonUtilities finds it there. A tap first checks that the font folder still exists.
 * It then stores the folder name in AppPrefs as the font id and redraws through SNextFragment, in
 * DoMasking when its flag is "S" and DoMaskingPortrait otherwise.
 */
package com.caldalin.picsedit.CreateSelected.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldalin.picsedit.CreateSelected.fragment.SNextFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.bean.DataModel;

import java.io.File;
import java.util.ArrayList;

public class SFontAdapter extends RecyclerView.Adapter<SFontAdapter.MyViewHolder> {
    ArrayList<DataModel> arrayList;
    Context mContext;
    AppPrefs appPrefs;
    /**
     * The external storage root, read when the adapter is made; the click handler builds the font
     * folder path from it, while the bind step reads the root again into a local variable.
     */
    String path = Environment
            .getExternalStorageDirectory().toString();

    public SFontAdapter(ArrayList<DataModel> arrayList, Context mContext) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fonts_thme_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The dir name is both the folder under the fonts folder and the value later saved as
            // the font id.
            String AssetFolder = arrayList.get(position).getDirName();
            // The preview is set only when preview.jpg exists under AssFonts/dirName. Otherwise the
            // image is cleared, so a reused row shows no other font's preview.
            if (CommonUtilities.isFileFound(CommonUtilities.AssFonts+AssetFolder, "preview.jpg")) {
                String path = Environment.getExternalStorageDirectory().toString();
                Uri uri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + AssetFolder + "/preview.jpg"));
                holder.imgStickerIcon.setImageURI(uri);
            } else {
                holder.imgStickerIcon.setImageDrawable(null);
            }
            // The row position is also stored on the view as a tag; the click handler itself reads
            // the row through the captured position.
            holder.imgStickerIcon.setTag("" + position);

            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the font folder has been removed since binding, the tap does nothing:
                        // no id is stored and no redraw happens.
                        if (new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + arrayList.get(position).getDirName()).exists()) {
                            // The stored font id is the folder name, not the row position, so it
                            // keeps pointing to the same font when the list order changes.
                            appPrefs.setFontsID("" + arrayList.get(position).getDirName());
                            if (SNextFragment.flag.equals("S")) {
                                SNextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                            } else {
                                SNextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                            }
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
