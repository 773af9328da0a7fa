/*
 * Fills a RecyclerView with up to ten promoted apps, each shown as a square blinking icon loaded
 * by Picasso next to a name label. Tapping either view hands that row's package name to
 * Common.getApp. The icon size comes from the screen width, measured once in the constructor.
 */
package com.caldalin.picsedit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.exit.services.Common;
import com.caldalin.picsedit.exit.services.CommonAllApp;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyviewHolder> {
    ArrayList<CommonAllApp> doubleDataList;
    Context context;
    Activity activity;
    int DisplayWidth;
    public MoreAppAdapter(ArrayList<CommonAllApp> doubleDataList, Context context) {
        this.doubleDataList=doubleDataList;
        this.context=context;
        // The cast works only when the context is an Activity; otherwise the exception is ignored
        // and DisplayWidth stays 0, so icons get 0 by 0 layout params.
        try {
            activity=(Activity)this.context;
            DisplayWidth=activity.getWindowManager().getDefaultDisplay().getWidth();


        } catch (Exception e) {

        }
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_adapter, parent, false);

        return new MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        try {
            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
            // Each icon is a fifth of the screen width on both sides, e.g. 216 by 216 pixels on a
            // screen 1080 pixels wide.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayWidth / 5, DisplayWidth / 5);
            holder.imageView.setLayoutParams(iconParams);
            holder.imageView.setAnimation(mAnimation);
            Picasso.with(context)
                    .load(Common.PreviewURL + doubleDataList.get(position).getIcon())
                    .into(holder.imageView);
            holder.textView.setText(doubleDataList.get(position).getAppName());
            // Both listeners capture the position from this bind, so a tap reads whatever item
            // sits at that index in the list at tap time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context,doubleDataList.get(position).getPackageName());
                }
            });
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Common.getApp(context,doubleDataList.get(position).getPackageName());

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at ten: a list of 14 apps shows 10, a list of 7 shows all 7.
        if(doubleDataList.size()>=10)
            return 10;
        else
            return doubleDataList.size();

    }

    /**
     * Holds the icon and label views so that binding skips repeated findViewById lookups.
     */
    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public MyviewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.image);
            textView=(TextView)itemView.findViewById(R.id.text_horizontal_image);
        }
    }
}
