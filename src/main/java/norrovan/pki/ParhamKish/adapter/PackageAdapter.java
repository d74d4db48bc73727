/*
 * A RecyclerView adapter over service packages. Each row shows the duration, the system name, the
 * cost, the cost with VAT and a description. onCreateViewHolder inflates layout_internet_package,
 * and bindPackage fills it in inside a catch-all. A tap marks the row as activated and passes the
 * package's fields and the row view to the DetailedItemListener.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.DetailedItemListener;
import norrovan.pki.ParhamKish.model.ServicePackage;
import norrovan.pki.ParhamKish.others.AppUtils;

public class PackageAdapter extends RecyclerView.Adapter {
    private final ArrayList<ServicePackage> packages;
    private DetailedItemListener packageListener;
    private Context context;

    public PackageAdapter(ArrayList<ServicePackage> packages, Context context){
        this.context = context;
        this.packages = packages;
    }

    public PackageAdapter setPackageListener(DetailedItemListener packageListener) {
        this.packageListener = packageListener;
        return this;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type argument is ignored, so every row uses the same layout.
        return createPackageViewHolder(parent, type);
    }

    public PackageViewHolder createPackageViewHolder(ViewGroup parent, int type)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_internet_package,parent,false);
        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPackageViewHolder is the only place holders are made.
        final PackageViewHolder packageHolder = (PackageViewHolder)holder;
        bindPackage(packageHolder, position);
    }

    public void bindPackage(PackageViewHolder holder, int position)
    {
        try {
            ServicePackage pack = packages.get(position);
            // The fixed label text wraps %s, which takes packageDurationDays as passed.
            holder.durationText.setText(String.format("\u0645\u062f\u062a \u0628\u0633\u062a\u0647: %s \u0631\u0648\u0632",pack.packageDurationDays));
            holder.systemsText.setText(String.format("\u0646\u0648\u0639 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a: %s",pack.systemsName));
            // The cost goes through Integer.toString before AppUtils.formatNumber, so formatNumber
            // receives a plain decimal string such as "150000" for 150000.
            holder.costText.setText(String.format("\u0642\u06cc\u0645\u062a: %s \u0631\u06cc\u0627\u0644",AppUtils.formatNumber(Integer.toString(pack.packageCost))));
            holder.costWithVatText.setText(String.format("\u0642\u06cc\u0645\u062a \u0628\u0627 \u0645\u0627\u0644\u06cc\u0627\u062a: %s \u0631\u06cc\u0627\u0644",AppUtils.formatNumber(Integer.toString(pack.packageCostWithVat))));
            holder.descText.setText(pack.mainPackageDesc);

            // The lambda captures the holder and the package, and it is set only if every line
            // above succeeded. If a line failed, a recycled holder keeps its previous click.
            holder.rootLayout.setOnClickListener(v -> onPackageClicked(holder,pack, v));
        }catch (Exception ignored){}
    }

    private void onPackageClicked(PackageViewHolder holder, ServicePackage pack, View view){
        // Nothing in this adapter resets the flag. The row view is passed on to the listener as
        // the last argument.
        holder.rootLayout.setActivated(true);

        // packageListener must be set before the first tap. The listener gets systems, not the
        // systemsName shown in the row.
        packageListener.onItemClicked(pack.packageType,
                pack.mainPackageDesc,
                pack.packageCost,
                pack.packageCostWithVat,
                pack.packageDurationDays,
                pack.systems,
                holder.rootLayout);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView durationText,systemsText,descText,costText,costWithVatText;

        PackageViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.btnPackage);
            durationText = itemView.findViewById(R.id.tvPackageDurationDays);
            systemsText = itemView.findViewById(R.id.tvSystemsName);
            descText = itemView.findViewById(R.id.tvMainPackageDesc);
            costText = itemView.findViewById(R.id.tvPackageCost);
            costWithVatText = itemView.findViewById(R.id.tvPackageCostWithVat);
        }
    }
}
