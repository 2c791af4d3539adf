/*
 * Shows the file names of one already-uploaded document group as plain rows. It uses the same row
 * layout as the editable file list but hides both action buttons. The names list passed in is
 * stored by reference, not copied. Changes the caller makes to that list appear after the next
 * bind or refresh.
 */
package in.co.tp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.tp.jobwallet.R;
import in.co.tp.model.documentUpload.ChildFileUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChildUploadedDocumentListAdapter extends RecyclerView.Adapter<ChildUploadedDocumentListAdapter.MyChildImageVH> {

    public static final String TAG = ChildUploadedDocumentListAdapter.class.getName();
    Context context;
    private ArrayList<String> fileName;
    private HashMap<String, String> fileNameInfo;
    Map<String, ChildFileUpload> childFileUpload;
    private int positionItem;
    private OnClickChildItem onClickChildItem;
    private boolean uploaded=false;

    ChildUploadedDocumentListAdapter(Context mContext, ArrayList<String> fileNames, int positionItem) {
        this.context = mContext;
        // A null list is allowed: getItemCount then reports zero rows.
        this.fileName=fileNames;
        this.positionItem = positionItem;
    }


    @NonNull
    @Override
    public MyChildImageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_upload_list, parent, false);
        return new MyChildImageVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyChildImageVH holder, int position) {
        holder.imgTitle.setText(fileName.get(position));
        // Both buttons are hidden on every bind, so these rows are read-only whatever the row's
        // layout defaults are.
        holder.checkBtn.setVisibility(View.GONE);
        holder.delBtn.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list instead of throwing.
        return fileName == null ? 0 : fileName.size();
    }

    /**
     * Same callback shape as the editable child list: parent group index, row index and file name.
     */
    public interface OnClickChildItem {
        void onDeleteChildItem(int position, int viewPosition, String imagePath);
    }

    /**
     * Looks up the title and both button views once per inflated row. RecyclerView then reuses the
     * holder across binds.
     */
    class MyChildImageVH extends RecyclerView.ViewHolder {
        TextView imgTitle;
        ImageView delBtn,checkBtn;

        MyChildImageVH(@NonNull View itemView) {
            super(itemView);
            imgTitle = itemView.findViewById(R.id.imgName);
            delBtn = itemView.findViewById(R.id.delBtn);
            checkBtn = itemView.findViewById(R.id.checkBtn);

            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickChildItem.onDeleteChildItem(positionItem,getAdapterPosition(),fileName.get(getAdapterPosition()));
                }
            });
        }
    }
}
