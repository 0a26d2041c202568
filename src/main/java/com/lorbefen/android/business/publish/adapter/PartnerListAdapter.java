/*
 * RecyclerView adapter that lists partner search results, each row showing an avatar, a name, a
 * company and job line, and an add button. The list comes from setDataList, and the SelectListener
 * given to the constructor decides for each row whether the partner already counts as selected.
 * That listener also receives onAdd when the add button is tapped. setDataList only swaps the
 * reference, so callers must notify the adapter themselves after changing the data or the
 * selection.
 */
package com.lorbefen.android.business.publish.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.publish.model.PartnerModel;
import com.lorbefen.android.business.publish.view.PartnerSelectDialog;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PartnerListAdapter extends RecyclerView.Adapter {
  public List<PartnerModel> partners;
  public PartnerSelectDialog.SelectListener selectListener;

  public PartnerListAdapter(@NonNull PartnerSelectDialog.SelectListener selectListener) {
    this.selectListener = selectListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    return new PartnerViewHolder(layoutInflater.inflate(R.layout.layout_partner_search_result_item, null));
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter can be attached before any data arrives.
    return partners != null ? partners.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    if (partners == null) return;

    PartnerModel model = partners.get(position);
    PartnerViewHolder holder = ((PartnerViewHolder)viewHolder);

    // Both branches set every button property because holders are recycled. Without that, a row
    // reused from a selected partner would keep its disabled state, null click listener and gray
    // text.
    if (selectListener.isSelected(model)) {
      holder.addButton.setEnabled(false);
      holder.addButton.setText(R.string.selected);
      holder.addButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
      holder.addButton.setTextColor(DisplayUtil.getColor(R.color.gray_A7));
      holder.addButton.setBackground(null);
      holder.addButton.setOnClickListener(null);
    } else {
      holder.addButton.setEnabled(true);
      holder.addButton.setText(R.string.insert);
      holder.addButton.setCompoundDrawablesWithIntrinsicBounds(
        DisplayUtil.getDrawable(R.drawable.ic_list_add), null, null, null
      );
      holder.addButton.setTextColor(DisplayUtil.getColor(R.color.black));
      holder.addButton.setBackground(DisplayUtil.getDrawable(R.drawable.bg_gray_round_stroke));
      holder.addButton.setOnClickListener(v -> onAddPartner(model, v));
    }

    holder.nameView.setText(model.name);
    if (model.jobIdentity != null) {
      String company = model.jobIdentity.company == null ? "" : model.jobIdentity.company;
      // The dash goes in only when both parts are non-null. For example, company "X" with jobDesc
      // "Y" gives "X-Y", while company "X" with a null jobDesc gives "X". An empty, non-null
      // company still gets the dash: "" with "Y" gives "-Y".
      String middle = "" + company + ((model.jobIdentity.company == null || model.jobIdentity.jobDesc == null) ? "" : "-");
      String jobDesc = model.jobIdentity.jobDesc == null ? "" : model.jobIdentity.jobDesc;
      String job = "" + middle + jobDesc;
      holder.jobDescView.setText(job);
    } else {
      holder.jobDescView.setText("");
    }

    // A border width of 0 dp keeps the round avatar without a visible border.
    // partner_default_avatar is passed as the fallback image.
    ImageBinder.bindRound(
      holder.avatarView,
      ImageBinder.RoundInfo.builder()
        .borderWidth(DisplayUtil.dp2px(0))
        .borderColor(R.color.white)
        .build(),
      model.avatar,
      R.drawable.partner_default_avatar
    );
  }

  /**
   * The listener is told about the addition first, and the click is then recorded for analytics.
   */
  @SensorsDataInstrumented
  private void onAddPartner(PartnerModel partner, View view) {
    this.selectListener.onAdd(partner);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  public void setDataList(List<PartnerModel> dataList) {
    this.partners = dataList;
  }

  /**
   * Looks up the four child views once per inflated row, so binding a row never searches the view
   * tree.
   */
  public class PartnerViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView jobDescView;
    public TextView addButton;
    public PartnerViewHolder(@NonNull View itemView) {
      super(itemView);

      avatarView = itemView.findViewById(R.id.avatar);
      nameView = itemView.findViewById(R.id.name);
      jobDescView = itemView.findViewById(R.id.job_desc);
      addButton = itemView.findViewById(R.id.add_btn);
    }
  }
}
