/*
 * Lists fonts by directory name and shows each one's preview.jpg from external storage. A tap
 * first checks that the font's directory exists under the storage root plus
 * CommonUtilities.SDCardPath and AssFonts. If it does, the tap stores the directory name through
 * AppPrefs.setFontsID. It then calls NextFragment.DoMasking or DoMaskingPortrait, chosen by
 * NextFragment.flag, with the lower-cased user name. Unlike the background list, a font is
 * identified by its directory name rather than its row position.
 */
package com.caldalin.picsedit.CreateName.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldalin.picsedit.CreateName.fragment.NextFragment;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.bean.DataModel;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {
    ArrayList<DataModel> arrayList;
    Context mContext;
    AppPrefs appPrefs;
    /**
     * The storage root is read once, when the adapter is built, and reused by every tap's
     * existence check.
     */
    String path = Environment.getExternalStorageDirectory().toString();

    public FontAdapter(ArrayList<DataModel> arrayList, Context mContext) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fonts_thme_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public
    void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            String name= arrayList.get(position).getDirName();
            // The preview is set only when preview.jpg exists for this font. Otherwise the image
            // view is cleared, so a reused row shows no other font's preview.
            if(CommonUtilities.isFileFound(CommonUtilities.AssFonts+name,"preview.jpg")){
                String sdcardPath = Environment.getExternalStorageDirectory()
                        .toString();
                // The URI path is the storage root, then SDCardPath, AssFonts, the directory name
                // and "/preview.jpg". For directory "Ababil Script" it ends in "Ababil
                // Script/preview.jpg".
                Uri previewUri = Uri.fromFile(new File(sdcardPath
                        + CommonUtilities.SDCardPath
                        + CommonUtilities.AssFonts
                        +name+ "/preview.jpg"));
                holder.imgStickerIcon.setImageURI(previewUri);
            } else {
                holder.imgStickerIcon.setImageDrawable(null);
            }
            // The tag is set here, but the click handler below reads the position captured from
            // this bind call.
            holder.imgStickerIcon.setTag("" + position);
            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The font id changes only if the font directory exists on storage, so
                        // tapping a font that is not on storage does nothing.
                        boolean isDirectoryExists = new File(path
                                + CommonUtilities.SDCardPath
                                + CommonUtilities.AssFonts+arrayList.get(position).getDirName()).exists();
                        if(isDirectoryExists){
                        // Appending "" stores the directory name itself, such as "Ababil Script",
                        // which is also the default font CreateFragment saves.
                        appPrefs.setFontsID(arrayList.get(position).getDirName() + "");

                        // Any flag value other than "S" takes the portrait path.
                        if (NextFragment.flag.equals("S")) {
                            NextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                        } else {
                            NextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                        }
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
