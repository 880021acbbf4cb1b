// Stand-in for the qicklymmo ad library's promoted-apps list adapter: shows no apps.
package com.qicklymmo.entertaiment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qicklymmo.entertaiment.model.AdApp;

import java.util.List;

public class AdAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AdAppAdapter(Activity activity) {
    }

    public void setApps(List<AdApp> apps) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
