/*
 * Lists shop urls as one text row each. bindItem sets the url text for a ShopUrlViewHolder and
 * wires a click on that text. The click passes the position and url to the ShopUrlListener, if one
 * is set.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

import java.util.List;

public class ShopUrlAdapter extends RecyclerView.Adapter{

    private final Context context;
    private final List<String> urls;
    private ShopUrlListener listener;
    private LayoutInflater inflater;

    public ShopUrlAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return urls == null? 0 : urls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }


    public ShopUrlAdapter.ShopUrlViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item root's layout
        // attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_myshopsurl_list_item, parent, false);
        return new ShopUrlViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ShopUrlViewHolder) holder,i);
    }

    public static class ShopUrlViewHolder extends RecyclerView.ViewHolder{

        TextView urlText;


        public ShopUrlViewHolder(View itemView) {
            super(itemView);
            urlText = (TextView) itemView.findViewById(R.id.tv_myshopsurl);
        }
    }

    public interface ShopUrlListener{

        void onUrlClick(int position,String shopUrl);

    }

    public void setListener(ShopUrlListener listener){
        this.listener = listener;
    }

    //绑定数据,设置数据
    public void bindItem(final ShopUrlViewHolder holder, final int position) {
        final String url = urls.get(position);
        // A null or empty url clears the text, so a recycled view shows no earlier row's url.
        if (!TextUtils.isEmpty(url)){
            holder.urlText.setText(url);
        } else {
            holder.urlText.setText("");
        }
         // Only the url text view is clickable, not the whole row.
         holder.urlText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Checked at click time, so the listener may be set after binding; the url passed
                 // on may be null or empty.
                 if (listener != null){
                     listener.onUrlClick(position,url);
                 }

             }
         });

    }

}
