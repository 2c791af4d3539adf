/*
 * Shows already-uploaded document groups, one row per FileUploadedListModel. Each row has the
 * group title and a nested vertical list of file names rendered by
 * ChildUploadedDocumentListAdapter, whose rows carry no actions. The structure mirrors the
 * editable parent list, but the child adapter receives only the names list and the row position.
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
import in.co.tp.model.documentUpload.FileUploadedListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParentUploadedDocumentListAdapter extends RecyclerView.Adapter<ParentUploadedDocumentListAdapter.MyImageVH> {

    private Context mContext;
    private ChildUploadedDocumentListAdapter childUploadedDocumentListAdapter;
    private ArrayList<FileUploadedListModel> masterDataList;
    private OnClickChildItem onClickChildItem;

    private List<String> documentTitleList;
    private Map<String, ChildFileUpload> childFileUploads;

    public ParentUploadedDocumentListAdapter(Context context, ArrayList<FileUploadedListModel>
            fileUploadedListModels, OnClickChildItem onClickChildItem){
        mContext = context;
        masterDataList = fileUploadedListModels;
        this.onClickChildItem = onClickChildItem;
    }

    public void setData(ArrayList<FileUploadedListModel>
                                fileUploadedListModels){
        // Replaces the reference only; no notify call is made. The caller must request a refresh
        // for the RecyclerView to rebind with the new list.
        masterDataList = fileUploadedListModels;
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
        FileUploadedListModel parentData = masterDataList.get(position);
        holder.selectDocType.setText(parentData.getDocumentTitle());
        // Each bind gives the nested list its own vertical manager and a new child adapter. A
        // recycled row therefore shows only the files of the group now bound to it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.rvFileNamesList.setLayoutManager(layoutManager);
        // The group's names list is handed over directly, so later edits to that list affect the
        // child rows on their next bind.
        childUploadedDocumentListAdapter = new ChildUploadedDocumentListAdapter(mContext, parentData.getFileName(), holder.getAdapterPosition());
        holder.rvFileNamesList.setAdapter(childUploadedDocumentListAdapter);
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so an adapter built before data arrives shows an empty
        // list instead of failing.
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
