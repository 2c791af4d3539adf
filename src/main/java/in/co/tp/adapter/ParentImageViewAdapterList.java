/*
 * Shows one row per document group, with the group title and a nested vertical RecyclerView
 * listing that group's files through ChildImageViewAdapterList. Each bind creates a fresh layout
 * manager and child adapter from the group's file map and upload flag. It passes the row position
 * and the shared delete callback down, so a child delete click identifies both the group and the
 * file.
 */
package in.co.tp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.tp.adapter.ChildImageViewAdapterList.OnClickChildItem;
import in.co.tp.jobwallet.R;
import in.co.tp.model.documentUpload.ChildFileUpload;
import in.co.tp.model.documentUpload.ParentFileUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParentImageViewAdapterList extends RecyclerView.Adapter<ParentImageViewAdapterList.MyImageVH> {

    private Context mContext;
    private ChildImageViewAdapterList childImageViewAdapterList;
    private ArrayList<ParentFileUpload> masterDataList;
    private OnClickChildItem onClickChildItem;

    private List<String> documentTitleList;
    private Map<String, ChildFileUpload> childFileUploads;

    public ParentImageViewAdapterList(Context context, ArrayList<ParentFileUpload>
            parentFileUploads, OnClickChildItem onClickChildItem){
        mContext = context;
        masterDataList = parentFileUploads;
        this.onClickChildItem = onClickChildItem;
    }

    public void setData(ArrayList<ParentFileUpload>
                                parentFileUploads){
        // This only swaps the list reference and makes no notify call. The caller must trigger
        // notifyDataSetChanged or a similar refresh before the new data is shown.
        masterDataList = parentFileUploads;
    }

    @NonNull
    @Override
    public MyImageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_upload_list, parent, false);
        return new MyImageVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyImageVH holder, int position) {
        // Set Adapter to child RC
        ParentFileUpload parentData = masterDataList.get(position);
        holder.selectDocType.setText(parentData.getDocumentTitle());
        // A new manager and adapter on every bind means a recycled row never keeps the previous
        // group's files. Setting the adapter replaces whatever child adapter the row held.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.rvFileNamesList.setLayoutManager(layoutManager);
        // The adapter position passed here becomes the first argument of onDeleteChildItem. The
        // field only ever holds the most recently bound child adapter.
        childImageViewAdapterList = new ChildImageViewAdapterList(mContext, parentData.getFileInfoMap(), holder.getAdapterPosition(),onClickChildItem,parentData.isUploaded());
        holder.rvFileNamesList.setAdapter(childImageViewAdapterList);
    }

    @Override
    public int getItemCount() {
        return masterDataList == null ? 0 : masterDataList.size();
    }

    class MyImageVH extends RecyclerView.ViewHolder {
        TextView selectDocType, tvDocName;
        RecyclerView rvFileNamesList;

        public MyImageVH(@NonNull View itemView) {
            super(itemView);
            selectDocType = itemView.findViewById(R.id.selectDocType);
            rvFileNamesList = itemView.findViewById(R.id.rvFileNamesList);
        }
    }
}
