/*
 * Lists the file names of one document group as rows, with either a check mark or a delete button
 * depending on whether the group is marked uploaded. Names come from the keys of a map given at
 * construction. A tap on delete reports three values to the OnClickChildItem callback: the parent
 * group position fixed at construction, the row's current adapter position and the file name at
 * that row. What happens next is up to the callback.
 */
package in.co.tp.adapter;

import android.content.Context;
import android.util.Log;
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

public class ChildImageViewAdapterList extends RecyclerView.Adapter<ChildImageViewAdapterList.MyChildImageVH> {

    public static final String TAG = ChildImageViewAdapterList.class.getName();
    Context context;
    private ArrayList<String> fileName;
    private HashMap<String, String> fileNameInfo;
    Map<String, ChildFileUpload> childFileUpload;
    private int positionItem;
    private OnClickChildItem onClickChildItem;
    private boolean uploaded=false;

    ChildImageViewAdapterList(Context mContext, Map<String, String> fileNames, int positionItem, OnClickChildItem onClickChildItem,boolean uploaded) {
        this.context = mContext;
        this.fileName=new ArrayList<>();
        this.fileName.clear();
        // Row order is the key iteration order of the supplied map. Only the keys are kept; the
        // map's values are not stored.
        this.fileName.addAll(fileNames.keySet());
        Log.d(TAG, "ChildImageViewAdapterList: "+fileName);
        this.positionItem = positionItem;
        this.onClickChildItem = onClickChildItem;
        this.uploaded=uploaded;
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
        // The flag is fixed per adapter, so every row in one group shows the same button: check
        // mark when uploaded, delete otherwise.
        if (uploaded){
            holder.checkBtn.setVisibility(View.VISIBLE);
            holder.delBtn.setVisibility(View.GONE);
        }else {
            holder.checkBtn.setVisibility(View.GONE);
            holder.delBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return fileName == null ? 0 : fileName.size();
    }

    /**
     * position is the parent group index, viewPosition the row within this child list, and
     * imagePath the file name shown in that row.
     */
    public interface OnClickChildItem {
        void onDeleteChildItem(int position, int viewPosition, String imagePath);
    }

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
                    // The position is read at click time rather than bind time, so it reflects
                    // where the row sits now. It is used both as the reported index and to look up
                    // the name.
                    onClickChildItem.onDeleteChildItem(positionItem,getAdapterPosition(),fileName.get(getAdapterPosition()));
                }
            });
        }
    }
}
