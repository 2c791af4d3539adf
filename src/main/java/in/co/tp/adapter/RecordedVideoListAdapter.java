/*
 * Lists recorded video files. Each row shows a thumbnail that Glide loads from the local file
 * path, the file name without folder or extension, and an UPLOADED or PENDING status. swipe
 * replaces the contents of the backing list in place and refreshes every row.
 */
package in.co.tp.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.co.tp.jobwallet.GalleryData;
import in.co.tp.jobwallet.R;

import java.io.File;
import java.util.ArrayList;

public class RecordedVideoListAdapter extends RecyclerView.Adapter<RecordedVideoListAdapter.View_holder> {

    private ArrayList<GalleryData> list;
    private Context context;

    public RecordedVideoListAdapter(Context context, ArrayList<GalleryData> arrayList) {
        this.context = context;
        this.list = arrayList;

    }

    public class View_holder extends RecyclerView.ViewHolder {
        public ImageView video_gallery;
        public TextView tvfileName,tvStatusUpload;

        public View_holder(@NonNull View itemView) {
            super(itemView);
            video_gallery = itemView.findViewById(R.id.video_gallery);
            tvfileName = itemView.findViewById(R.id.tvfileName);
            tvStatusUpload = itemView.findViewById(R.id.tvStatusUpload);

        }
    }

    @NonNull
    @Override
    public View_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recorded_video_list, parent, false);
        return new View_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull View_holder holder, int position) {
        GalleryData galleryData = list.get(position);
        // Sets a placeholder video icon first, so a row shows something while Glide decodes a
        // frame from the file. It also overwrites any image left over from a recycled row.
        holder.video_gallery.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video));
        Glide.with(context).asBitmap()
                .load(Uri.fromFile(new File(galleryData.getFile_Name())))
                .into(holder.video_gallery);


        // The status is kept as a string; only "true" in any letter case counts as uploaded. Any
        // other value shows PENDING, and a null status throws.
        if (galleryData.getRecardingStatus().equalsIgnoreCase("true")){
            holder.tvStatusUpload.setText("UPLOADED");
        }else{
            holder.tvStatusUpload.setText("PENDING");
        }
        // Example: "/storage/videos/job_12.mp4" gives "job_12.mp4" after the last slash, then
        // "job_12" once the text from the last dot is dropped. The check is indexOf > 0, so a name
        // with no dot and a name starting with a dot such as ".clip" are both kept whole.
        String jobFileName = galleryData.getFile_Name().substring(galleryData.getFile_Name().lastIndexOf("/") + 1);
        String trimmedString = jobFileName;
        if(jobFileName.indexOf(".")>0){
            trimmedString = jobFileName.substring(0,jobFileName.lastIndexOf("."));
        }
        holder.tvfileName.setText(trimmedString);

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public void swipe(ArrayList<GalleryData> arrayList) {
        // Clears and refills the list object given at construction instead of replacing it, so the
        // caller's original list is changed too. If arrayList is that same object, clear empties
        // it first and nothing is added back.
        this.list.clear();
        this.list.addAll(arrayList);
        notifyDataSetChanged();
    }

}
