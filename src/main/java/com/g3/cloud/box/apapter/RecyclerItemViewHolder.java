/*
 * Holds a single TextView for a RecyclerView row. newInstance looks the text view up by
 * R.id.itemTextView inside the given row view, and setItemTextView writes text into it.
 */
package com.g3.cloud.box.apapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.g3.cloud.box.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder{

    TextView itemTextView;

    public RecyclerItemViewHolder(View parant, TextView itemTextView){
        super(parant);
        this.itemTextView = itemTextView;
    }

    public static RecyclerItemViewHolder newInstance(View parant){
        // The lookup happens once at creation, so later text updates need no findViewById.
        TextView itemTextView = (TextView) parant.findViewById(R.id.itemTextView);
        return new RecyclerItemViewHolder(parant, itemTextView);
    }

    public void setItemTextView(CharSequence str){
        itemTextView.setText(str);
    }

}
