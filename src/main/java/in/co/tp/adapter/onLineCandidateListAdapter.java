/*
 * Binds a list of candidate records to RecyclerView rows. Each row shows the candidate's name, id,
 * access codes, theory, practical and viva badges, attendance state and a feedback icon, all
 * chosen by comparing string status fields with values such as "true", "false", "present" or
 * "initiated". Click handlers on a row open confirm, feedback, attendance or camera dialogs, start
 * VivaActivity, or send HTTP GET requests through the two AsyncTask subclasses at the end. Every
 * part shares the mutable list, the context and mCallback. The context must be an
 * OnLineCandidateList activity, because several handlers cast it to that type.
 */
package in.co.tp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import in.co.tp.data.OnLineCandidateListData;
import in.co.tp.dialog.AttendanceDialogBox;
import in.co.tp.dialog.DialogfragmentForCamera;
import in.co.tp.interfaces.OnShareClickedListener;
import in.co.tp.jobwallet.OnLineCandidateList;
import in.co.tp.jobwallet.R;
import in.co.tp.jobwallet.VivaActivity;
import in.co.tp.util.ConnectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class onLineCandidateListAdapter extends RecyclerView.Adapter<onLineCandidateListAdapter.onLineCandidateList_View_Holder> {
    /**
     * Center-crop options, built once in the constructor and reused for every candidate photo
     * Glide loads in onBindViewHolder.
     */
    private RequestOptions requestOptions;


    public static final String TAG = "in.co.tp.adapter.onLineCandidateListAdapter";
    /**
     * Holds the same ArrayList instance passed to the constructor, not a copy. swap and the delete
     * confirmation mutate it in place, so the caller's reference sees those changes.
     */
    public ArrayList<OnLineCandidateListData> list;
    /**
     * Starts as the constructor's context but is replaced by the parent's context in
     * onCreateViewHolder. Click handlers cast it to Activity and to OnLineCandidateList, so the
     * RecyclerView must be hosted by that activity.
     */
    private Context context;
    /**
     * Notified only from OkHttpAyncForFeedBackResponse.onPostExecute when the server reports
     * success. It must be set through setOnShareClickedListener before any feedback is saved,
     * because the call is not null-checked.
     */
    OnShareClickedListener mCallback;

    /**
     * Keeps the given list and context and prepares the shared Glide options; nothing is bound
     * until RecyclerView asks for rows.
     */
    public onLineCandidateListAdapter(Context context, ArrayList<OnLineCandidateListData> candidateExamList) {
        this.list = candidateExamList;
        this.context = context;
        this.requestOptions = new RequestOptions().centerCrop();

    }

    /**
     * Replaces the contents of the existing list in place rather than swapping the reference.
     * datas must be a different list object: if it were list itself, clear() would empty it before
     * addAll and leave no rows.
     */
    public void swap(List<OnLineCandidateListData> datas) {
        list.clear();
        list.addAll(datas);
        // Redraws every row, since the swap gives no per-item change information.
        notifyDataSetChanged();
    }

    /**
     * Registers the listener the feedback task calls after a successful save; a later call
     * replaces the earlier listener.
     */
    public void setOnShareClickedListener(OnShareClickedListener listener) {
        mCallback = listener;
    }


    @Override
    public onLineCandidateList_View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the shared context with the parent's context, so dialogs, toasts and activity
        // casts made from click handlers use the RecyclerView's own context.
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is still passed so layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_candidate_list, parent, false);
        return new onLineCandidateList_View_Holder(view);
    }

    /**
     * Rows are recycled, so every visibility, text and background must be set again for each
     * state. A branch that sets nothing leaves the previous row's value on screen. The order of
     * the blocks matters: later blocks overwrite what earlier ones set, notably the access-code
     * masking and the final viva and practical code visibility. The position is captured as a
     * final value at bind time and used by all the click listeners below.
     */
    @Override
    public void onBindViewHolder(onLineCandidateList_View_Holder holder, @SuppressLint("RecyclerView") final int position) {

        final OnLineCandidateListData onLineCandidateList = list.get(position);
        // Read once and compared with JELLY_BEAN below: setBackground exists only from API 16, and
        // older versions fall back to the deprecated setBackgroundDrawable.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Only the first character is upper-cased and the rest is kept as is, e.g. "ravi kumar"
        // becomes "Ravi kumar". Only null is guarded, so a non-null name must have at least one
        // character for substring(0, 1).
        if(onLineCandidateList.getCandidateName()!=null) {
            String capitalizedCandName = onLineCandidateList.getCandidateName().substring(0, 1).toUpperCase() + onLineCandidateList.getCandidateName().substring(1);
            holder.tvCanName.setText(capitalizedCandName);
        }
        // Unlike most checks here, this one uses case-sensitive equals, so only the exact
        // lowercase "false" hides the photo.
        if(onLineCandidateList.getIsPreUploadedConfigStatus().equals("false")){
            holder.iv_user_icon.setVisibility(View.GONE);

        }
        // The photo is loaded only when pre-upload is configured and the base image string is
        // non-empty. Glide treats that string as the model to load and applies the shared
        // center-crop options.
        if(onLineCandidateList.getIsPreUploadedConfigStatus().equals("true")  &&  !onLineCandidateList.getCandidateBaseImage().equals("")) {
            holder.iv_user_icon.setVisibility(View.VISIBLE);
            Glide.with(context).load(onLineCandidateList.getCandidateBaseImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(requestOptions)
                    .into(holder.iv_user_icon);
        }
        holder.tvCanId.setText(onLineCandidateList.getCandidateId());
        // The delete icon appears only for records flagged as duplicates. Any flag other than
        // "true" or "false" leaves the recycled visibility unchanged.
        if (onLineCandidateList.getDuplicateFlag().equalsIgnoreCase("true")){
            holder.imDelete.setVisibility(View.VISIBLE);
        }
        else if(onLineCandidateList.getDuplicateFlag().equalsIgnoreCase("false")){
            holder.imDelete.setVisibility(View.GONE);
        }
        // Deletion goes through a Yes/No confirmation in getDelete, using the bind-time position
        // to remove the local row and getCId() as the server-side candidate id.
        holder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDelete(context,position, onLineCandidateList.getCId());

            }
        });

        // The theory access code is shown when the AdharEnabled flag is "false". When the flag is
        // "true", it is shown only once the AttendanceStatus flag is "true". For example,
        // AdharEnabled "true" with attendance "false" hides it.
        if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
            if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("true")){
                holder.tvAccessCode.setVisibility(View.VISIBLE);
                holder.tvAccessCode.setText("ACCESS CODE : "+onLineCandidateList.getTheoryAccessCode());
            }
            else if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("false")){
                holder.tvAccessCode.setVisibility(View.GONE);
            }
        }
        else if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("false")){
            holder.tvAccessCode.setVisibility(View.VISIBLE);
            holder.tvAccessCode.setText("ACCESS CODE : "+onLineCandidateList.getTheoryAccessCode());
        }

        // Sets the viva and practical access codes and the green "online" indicator. With
        // AdharEnabled "true", they appear only when attendance is "true" and video calls are
        // configured; the indicator appears only if either video test status is "initiated".
        // Blocks further down override the code visibility chosen here.
        if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
            if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("true")){
               if(onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                   holder.tvVivaTestAccessCode.setVisibility(View.VISIBLE);
                   holder.tvVivaTestAccessCode.setText("VIVA ACCESS CODE : " + onLineCandidateList.getVivaTestAccessCode());
                   holder.tvPracticalTestAccessCode.setVisibility(View.VISIBLE);
                   holder.tvPracticalTestAccessCode.setText("PRACTICAL ACCESS CODE : " + onLineCandidateList.getPracticalTestAccessCode());
                   // The indicator is green when either the viva or the practical video test has
                   // been initiated. Glide loads the drawable resource into the ImageView.
                   if(onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("initiated")  || onLineCandidateList.getPracticalVideoTestStatus().equalsIgnoreCase("initiated" )){
                       holder.online.setVisibility(View.VISIBLE);
                       Glide.with(context).load(R.drawable.sggreen).into(holder.online);
                   }
                   else
                       holder.online.setVisibility(View.GONE);
               }
               else{
                   holder.tvVivaTestAccessCode.setVisibility(View.GONE);
                   holder.online.setVisibility(View.GONE);
                   holder.tvPracticalTestAccessCode.setVisibility(View.GONE);
               }
            }
            else if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("false")){
                holder.tvVivaTestAccessCode.setVisibility(View.GONE);
                holder.tvPracticalTestAccessCode.setVisibility(View.GONE);
                holder.online.setVisibility(View.GONE);
            }
        }
        else if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("false")){
            // Same rule as the branch above, except that attendance is not required when
            // AdharEnabled is "false".
            if(onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                holder.tvVivaTestAccessCode.setVisibility(View.VISIBLE);
                holder.online.setVisibility(View.VISIBLE);
                holder.tvVivaTestAccessCode.setText("VIVA ACCESS CODE : " + onLineCandidateList.getVivaTestAccessCode());
                holder.tvPracticalTestAccessCode.setVisibility(View.VISIBLE);
                holder.tvPracticalTestAccessCode.setText("PRACTICAL ACCESS CODE : " + onLineCandidateList.getPracticalTestAccessCode());
                if(onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("initiated")  || onLineCandidateList.getPracticalVideoTestStatus().equalsIgnoreCase("initiated" )){
                    holder.online.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.sggreen).into( holder.online);
                }
                else{
                    holder.online.setVisibility(View.GONE);
                }
            }else {
                holder.tvVivaTestAccessCode.setVisibility(View.GONE);
                holder.tvPracticalTestAccessCode.setVisibility(View.GONE);
                holder.online.setVisibility(View.GONE);
            }
        }
        // Runs after all the access-code texts are set, so it can overwrite them. When a photo
        // must be pre-uploaded but has not been, every code is masked with asterisks and the
        // default user icon replaces any loaded photo.
        if(onLineCandidateList.getIsPreUploadedConfigStatus().equals("true") && onLineCandidateList.getCandidatePhotoUploadedStatus().equals("false")){
            holder.tvVivaTestAccessCode.setText("VIVA ACCESS CODE : *****");
            holder.tvPracticalTestAccessCode.setText("PRACTICAL ACCESS CODE : *****");
            holder.tvAccessCode.setText("ACCESS CODE : *****");
            holder.iv_user_icon.setImageDrawable(context.getDrawable(R.drawable.default_user_icon));
        }


        // Overrides the earlier practical-code visibility: the final state depends only on these
        // two flags. For example, AdharEnabled "true" with attendance "false" was hidden above,
        // but it becomes visible here if video calls and the practical test are both configured.
        if(onLineCandidateList.getVivaVideoCallConfigStatus().equals("true") && onLineCandidateList.getPracTestConfigured().equals("true")){
            holder.tvPracticalTestAccessCode.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvPracticalTestAccessCode.setVisibility(View.GONE);
        }
        // Same override for the viva code, keyed on video-call configuration and the viva test
        // being configured.
        if(onLineCandidateList.getVivaVideoCallConfigStatus().equals("true") && onLineCandidateList.getVivaTestConfigured().equals("true")){
            holder.tvVivaTestAccessCode.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvVivaTestAccessCode.setVisibility(View.GONE);
        }



        // The feedback icon follows the same gating as the theory access code: it is always shown
        // when AdharEnabled is "false", and shown only after attendance when it is "true".
        if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
            if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("true")){
                holder.imFeedback.setVisibility(View.VISIBLE);
            }
            else if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("false")){
                holder.imFeedback.setVisibility(View.GONE);
            }
        }
        else if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("false")){
            holder.imFeedback.setVisibility(View.VISIBLE);
        }




        // COMPLETED, in any case, gets the badge_item_count background; every other status gets
        // the alert badge. In both cases the raw status text is displayed.
        if (onLineCandidateList.getTheoryStatus().equalsIgnoreCase("COMPLETED")){
            if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.tvTheoryStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
            }
            else
                holder.tvTheoryStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
            holder.tvTheoryStatus.setText(onLineCandidateList.getTheoryStatus());
        } else {
            if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
                holder.tvTheoryStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));
            else
                holder.tvTheoryStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));

            holder.tvTheoryStatus.setText(onLineCandidateList.getTheoryStatus());
        }
        // INVISIBLE, not GONE, is used when the practical test is not configured, so the slot
        // keeps its space and rows stay aligned.
        if (onLineCandidateList.getPracTestConfigured().equalsIgnoreCase("true")) {
            holder.lay_parctical.setVisibility(View.VISIBLE);
            if(onLineCandidateList.getPracticalTestStatus().equalsIgnoreCase("true")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tvPractical.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                } else
                    holder.tvPractical.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                holder.tvPractical.setText("COMPLETED");
                // Disabling the layout stops touch clicks from reaching the listener set below, so
                // a completed practical test cannot be relaunched from this row.
                holder.lay_parctical.setEnabled(false);
            }
            else if(onLineCandidateList.getPracticalTestStatus().equalsIgnoreCase("false")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    holder.tvPractical.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));
                else
                    holder.tvPractical.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));

                holder.tvPractical.setText("TO BE DONE");
                holder.lay_parctical.setEnabled(true);
            }
        } else {
            holder.lay_parctical.setVisibility(View.INVISIBLE);
        }
        // Decides whether the practical test can start. A missing required photo blocks first. If
        // the candidate is present, or "not marked" with AdharEnabled "false", the test starts at
        // once when video calls are off. When video calls are on, it starts only if the practical
        // video status is "initiated", otherwise a "yet to start" toast is shown. Marked states
        // that block show a specific toast.
        holder.lay_parctical.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(onLineCandidateList.getIsPreUploadedConfigStatus().equals("true") && onLineCandidateList.getCandidatePhotoUploadedStatus().equals("false")) {
                    Toast.makeText(context, "You cannot initiate the viva/practical assessment without uploading the candidate image", Toast.LENGTH_LONG).show();
                }else {

                    if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
                        // With AdharEnabled "true", only "present" can proceed. Statuses other
                        // than "present" and "not marked" do nothing when clicked.
                        if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("present")){
                            if(onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if(onLineCandidateList.getPracticalVideoTestStatus().equalsIgnoreCase("initiated" ))
                                    sendViva(onLineCandidateList, position, "practical");
                                else
                                    showToast(context);

                            }
                            else
                                sendViva(onLineCandidateList, position, "practical");
                        }
                        else if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")){
                            Toast.makeText(context, "You can't proceed with viva/practical assessment until candidate is present", Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("false")){
                        // With AdharEnabled "false", "present" and "not marked" follow the same
                        // video rule, and only "absent" is refused.
                        if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("present")){
                            if(onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if(onLineCandidateList.getPracticalVideoTestStatus().equalsIgnoreCase("initiated" ))
                                    sendViva(onLineCandidateList, position, "practical");
                                else
                                    showToast(context);

                            }
                            else
                                sendViva(onLineCandidateList, position, "practical");
                        }
                        else if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")){
                            if(onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if(onLineCandidateList.getPracticalVideoTestStatus().equalsIgnoreCase("initiated" ))
                                    sendViva(onLineCandidateList, position, "practical");
                                else
                                    showToast(context);

                            }
                            else
                                sendViva(onLineCandidateList, position, "practical");
                        }
                        else if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("absent")){
                            Toast.makeText(context, "You can't proceed with viva/practical assessment as candidate is marked as absent", Toast.LENGTH_LONG).show();
                        }
                    }




                }
            }
        });
        // The viva section mirrors the practical one: it is INVISIBLE when not configured, and
        // disabled with a COMPLETED badge once the viva test status is "true".
        if (onLineCandidateList.getVivaTestConfigured().equalsIgnoreCase("true")) {
            holder.lay_viva.setVisibility(View.VISIBLE);
            if (onLineCandidateList.getVivaTestStatus().equalsIgnoreCase("true")) {
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tvVivaBadge.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                } else {
                    holder.tvVivaBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                }
                // Hides the online indicator shown earlier once the viva video test is completed,
                // which overrides the "initiated" check above for this row.
                if(onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("completed")){
                    holder.online.setVisibility(View.GONE);
                }
                holder.tvVivaBadge.setText("COMPLETED");
                holder.lay_viva.setEnabled(false);
            } else {
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    holder.tvVivaBadge.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));
                else
                    holder.tvVivaBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count_alert));
                holder.tvVivaBadge.setText("TO BE DONE");
                holder.lay_viva.setEnabled(true);
            }
        } else {
            holder.lay_viva.setVisibility(View.INVISIBLE);
        }
        // Same decision tree as the practical click, but gated on the viva video status and
        // launching sendViva with "viva". The toasts here name only the viva assessment.
        holder.lay_viva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLineCandidateList.getIsPreUploadedConfigStatus().equals("true") && onLineCandidateList.getCandidatePhotoUploadedStatus().equals("false")) {
                    Toast.makeText(context, "You cannot initiate the viva/practical assessment without uploading the candidate image", Toast.LENGTH_LONG).show();
                }else {
                    if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")) {
                        if (onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("present")) {
                            if (onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if (onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("initiated"))
                                    sendViva(onLineCandidateList, position, "viva");
                                else
                                    showToast(context);
                            } else
                                sendViva(onLineCandidateList, position, "viva");
                        } else if (onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")) {
                            Toast.makeText(context, "You can't proceed with viva assessment until candidate is present", Toast.LENGTH_LONG).show();
                        }

                    } else if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("false")) {
                        if (onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("present")) {
                            if (onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if (onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("initiated"))
                                    sendViva(onLineCandidateList, position, "viva");
                                else
                                    showToast(context);
                            } else
                                sendViva(onLineCandidateList, position, "viva");
                        } else if (onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")) {
                            if (onLineCandidateList.getVivaVideoCallConfigStatus().equalsIgnoreCase("true")) {
                                if (onLineCandidateList.getVivaVideoTestStatus().equalsIgnoreCase("initiated"))
                                    sendViva(onLineCandidateList, position, "viva");
                                else
                                    showToast(context);
                            } else
                                sendViva(onLineCandidateList, position, "viva");
                        } else if (onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("absent")) {
                            Toast.makeText(context, "You can't proceed with viva assessment as candidate is marked as absent", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }
        });

        // A non-empty feedback string gives a green icon and an empty one gives black.
        // getFeedBack() must not return null, since isEmpty is called directly.
        if (!onLineCandidateList.getFeedBack().isEmpty()){
            if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.imFeedback.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_green_24dp));
            }
            else
                holder.imFeedback.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_green_24dp));

        }
        else {
            if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.imFeedback.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_black_24dp));
            }
            else
                holder.imFeedback.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_black_24dp));
        }


            // The check runs again at click time against the same record object, so the dialog
            // opens only while no feedback is stored. Otherwise the user is told it was already
            // submitted.
            holder.imFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLineCandidateList.getFeedBack().isEmpty()) {
                        show(context, position, onLineCandidateList.getTheoryAccessCode(), "nf");
                    } else {
                        Toast.makeText(context, "you already submitted the feedback", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        // The attendance badge has two schemes. With AdharEnabled "true", the boolean
        // AttendanceStatus decides: "true" shows Present, and anything else shows Absent.
        // Otherwise the three-valued AttendanceMarkStatus is used: absent is red, present is green
        // and not marked is yellow. Any other mark value leaves the recycled badge unchanged.
        if (onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
            if(onLineCandidateList.getAttendanceStatus().equalsIgnoreCase("true")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imAttendence.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_green_24dp));
                    holder.tvAttendanceStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                    holder.tvAttendanceStatus.setText("Present");
                }
                else {
                    holder.imAttendence.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_green_24dp));
                    holder.tvAttendanceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                    holder.tvAttendanceStatus.setText("Present");
                }
            }else {
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imAttendence.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_count_red));
                    holder.tvAttendanceStatus.setText("Absent");
                }
                else {
                    holder.imAttendence.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_count_red));
                    holder.tvAttendanceStatus.setText("Absent");
                }
            }


        }
        else {
            if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("absent")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imAttendence.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_count_red));
                    holder.tvAttendanceStatus.setText("Absent");
                }
                else {
                    holder.imAttendence.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_count_red));
                    holder.tvAttendanceStatus.setText("Absent");
                }

            }
            else if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("present")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imAttendence.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_green_24dp));
                    holder.tvAttendanceStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                    holder.tvAttendanceStatus.setText("Present");
                }
                else {
                    holder.imAttendence.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_green_24dp));
                    holder.tvAttendanceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_count));
                    holder.tvAttendanceStatus.setText("Present");
                }
            }
            else if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")){
                if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imAttendence.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.badge_item_yellow));
                    holder.tvAttendanceStatus.setText("Not marked");
                }
                else {
                    holder.imAttendence.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_assignment_ind_black_24dp));
                    holder.tvAttendanceStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.badge_item_yellow));
                    holder.tvAttendanceStatus.setText("Not marked");
                }
            }


        }
        // Attendance can be marked by hand only when AdharEnabled is not "true" and the mark
        // status is still "not marked"; all other states ignore the click.
        holder.rlAttendence.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!onLineCandidateList.getAdharEnabled().equalsIgnoreCase("true")){
                    if(onLineCandidateList.getAttendanceMarkStatus().equalsIgnoreCase("not marked")){
                        // Uses the framework FragmentManager from the hosting activity. The cast
                        // on the next line requires the context to be the OnLineCandidateList
                        // activity.
                        FragmentManager fm = ((Activity) context).getFragmentManager();
                        AttendanceDialogBox alertDialog = new AttendanceDialogBox((OnLineCandidateList) context);

                        // Argument keys are read by AttendanceDialogBox and must stay in step with
                        // it. The position lets the dialog report back which row to update.
                        Bundle args = new Bundle();
                        args.putString("type", "viva");
                        args.putInt("pos", position);
                        args.putString("can_name", onLineCandidateList.getCandidateName());
                        args.putString("can_id", onLineCandidateList.getCandidateId());
                        args.putString("adhr", onLineCandidateList.getAadhaarCardNo());
                        args.putString("theoryAccessCode", onLineCandidateList.getTheoryAccessCode());


                        alertDialog.setArguments(args);
                        alertDialog.show(fm, "Sample Fragment");

                    }
                }
            }
        });

    }

    /**
     * Shown when video calls are configured but the candidate has not yet initiated the relevant
     * video test.
     */
    private void showToast(Context context) {
        Toast.makeText(context, "Candidate yet to start viva/practical test", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless viva or practical is configured. If the snapshot flag is "true", a
     * camera dialog is shown first with the row position and test type; its "type" argument is
     * always "viva" and only "testType" distinguishes the two. Otherwise VivaActivity starts
     * directly, with the candidate, test and access-code values as extras.
     */
    private void sendViva(OnLineCandidateListData onLineCandidateList, int position, String testType) {
        if(onLineCandidateList.getVivaTestConfigured().equalsIgnoreCase("true") || onLineCandidateList.getPracTestConfigured().equalsIgnoreCase("true")) {
            if (onLineCandidateList.getIssnapShotConfig().equalsIgnoreCase("true")) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                DialogfragmentForCamera alertDialog = new DialogfragmentForCamera((OnLineCandidateList) context);

                Bundle args = new Bundle();
                args.putString("type", "viva");
                args.putInt("pos", position);
                args.putString("testType", testType);

                alertDialog.setArguments(args);
                alertDialog.show(fm, "Sample Fragment");

            } else {
                // The extra keys are part of the contract with VivaActivity. Renaming one here
                // without changing the reader there would deliver a missing value.
                Intent intent = new Intent(context, VivaActivity.class);
                intent.putExtra("candidateId", onLineCandidateList.getCId());
                intent.putExtra("companyId", onLineCandidateList.getCompanyId());
                intent.putExtra("jobRoleId", onLineCandidateList.getJobRoleId());
                intent.putExtra("jrfId", onLineCandidateList.getJrfId());
                intent.putExtra("userId", onLineCandidateList.getUserId());
                intent.putExtra("testId", onLineCandidateList.getTestId());
                intent.putExtra("uniqueTestAccessCode", onLineCandidateList.getTheoryAccessCode());
                intent.putExtra("video_setting", onLineCandidateList.getVivaVideoCallConfigStatus());
                intent.putExtra("name", onLineCandidateList.getCandidateName());
                intent.putExtra("vta", onLineCandidateList.getVivaTestAccessCode());
                intent.putExtra("pta", onLineCandidateList.getPracticalTestAccessCode());
                intent.putExtra("testType", testType);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds a Send/Cancel dialog whose Send button uses the builder's listener, so the dialog
     * closes after every press, even when the input is empty and only a toast is shown.
     */
    private void showAttendence(final Context context, final int position,  final String theoryAccessCode) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_input_dialog_box_for_attendence, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        final EditText userInputDialogEditText = (EditText) view.findViewById(R.id.userInputDialog);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (ConnectionUtil.isNetworkAvailable()) {
                            try {
                                if (!userInputDialogEditText.getText().toString().isEmpty()) {
                                    // Arguments are [unused, action, access code, feedback]. The
                                    // action string must be "getTheoryAccessCode", or the task
                                    // returns null and nothing is sent.
                                    new OkHttpAyncForFeedBackResponse().execute(this, "getTheoryAccessCode", theoryAccessCode, userInputDialogEditText.getText().toString());
                                } else {
                                    Toast.makeText(context, "Please provide feedback", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.show();

    }

    /**
     * Shows the feedback dialog. Saving requires network access and non-empty text; on success,
     * the access code and text are sent through OkHttpAyncForFeedBackResponse and the dialog
     * closes.
     */
    private void show(final Context context, final int position, final String theoryAccessCode, final String still) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);
        final EditText userInputDialogEditText = (EditText) v.findViewById(R.id.userInputDialog);
        @SuppressLint("WrongViewCast") TextView save = v.findViewById(R.id.tvsave);
        @SuppressLint("WrongViewCast") TextView cancel = v.findViewById(R.id.tvcancel);


        // The positive listener is left empty on purpose because it is replaced after show()
        // below. Without that replacement, AlertDialog would dismiss on every press.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        // The dialog must be shown before getButton is called, because AlertDialog creates its
        // buttons only when shown and getButton returns null before that.
        alertDialogAndroid.show();


        // Overrides the positive button so the dialog stays open when the input is empty
        alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without network, the dialog stays open and shows a toast, so the typed text is
                // kept for another try.
                if (ConnectionUtil.isNetworkAvailable()) {
                    try {
                        if (!userInputDialogEditText.getText().toString().isEmpty()) {
                            // The task is started before cancel(), so the request proceeds after
                            // the dialog closes. Its result is handled in onPostExecute through
                            // mCallback and a toast.
                            new OkHttpAyncForFeedBackResponse().execute(this, "getTheoryAccessCode", theoryAccessCode, userInputDialogEditText.getText().toString());
                            alertDialogAndroid.cancel();
                        } else {
                            Toast.makeText(context, "Please provide feedback", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting the task throws, the dialog is closed rather than left open.
                        alertDialogAndroid.dismiss();
                    }

                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Asks for confirmation, then deletes optimistically: the row leaves the local list and screen
     * at once, and the DeleteDuplicate request follows on a background task. Its response is not
     * read, so the local removal stands whatever the server returns.
     */
    private void getDelete(final Context context, final int position,  final String cId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to Delete this ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The position is the one captured at bind time. The range change rebinds
                        // rows from that position onward so their listeners capture their new,
                        // shifted positions. For example, after removing index 2 of 5, the old
                        // index 3 is rebound as 2.
                        list.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, list.size());
                        // Arguments are [unused, action, candidate id], and the action must be
                        // "getquery" for the request to be sent.
                        new OkHttpAync().execute(this, "getquery", cId);

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public int getItemCount() {

        // Returns 0 for a null list so RecyclerView can still lay out an empty adapter.
        if (list != null) {
            return list.size();
        }

        return 0;
    }

    /**
     * Caches every row view once per inflated layout so that onBindViewHolder avoids repeated
     * findViewById calls. Field names map to the row layout's ids, e.g. tvPractical to
     * tvPracticalBadge and imFeedback to imFeedView.
     */
    public class onLineCandidateList_View_Holder extends RecyclerView.ViewHolder {
        public final TextView tvCanName;
        public final ImageView online;
        public final TextView tvCanId;
        public final TextView tvAccessCode;
        public final TextView tvTheoryStatus;
        public final TextView tvVivaBadge;
        public final TextView tvVivaTestAccessCode;
        public final TextView tvPracticalTestAccessCode;
        public final TextView tvPractical;
        public final LinearLayout lay_parctical;
        public final LinearLayout lay_viva;
        public final ImageView imDelete;
        public final ImageView imFeedback;
        public final ImageView imAttendence;
        public final TextView tvAttendanceStatus;
        public final RelativeLayout rlAttendence;
        public final ImageView iv_user_icon;


        public onLineCandidateList_View_Holder(View view) {
            super(view);
            tvCanName = view.findViewById(R.id.tvCandidateName);
            online= view.findViewById(R.id.online);
            tvCanId = view.findViewById(R.id.tvCandidateId);
            tvAccessCode = view.findViewById(R.id.tvAccessCode);
            tvTheoryStatus = view.findViewById(R.id.tvTheoryStatus);
            tvVivaBadge = view.findViewById(R.id.tvVivaBadge);
            tvVivaTestAccessCode = view.findViewById(R.id.tvVivaTestAccessCode);
            tvPracticalTestAccessCode = view.findViewById(R.id.tvPracticalTestAccessCode);
            tvPractical = view.findViewById(R.id.tvPracticalBadge);
            lay_parctical = view.findViewById(R.id.lay_parctical);
            lay_viva = view.findViewById(R.id.lay_viva);
            imDelete = view.findViewById(R.id.imDelete);
            imFeedback = view.findViewById(R.id.imFeedView);
            imAttendence = view.findViewById(R.id.imAttendence);
            tvAttendanceStatus = view.findViewById(R.id.tvAttendanceStatus);
            rlAttendence = view.findViewById(R.id.rlAttendence);

            iv_user_icon = view.findViewById(R.id.iv_user_icon);
        }
    }

    // OkHttp Functions

    private Object getHttpResponseFeedBack(String uniqueTestAccessCode, String feedback) {

        // Sends a GET to MarkCandidateAttendenceServlet with uniqueTestAccessCode and feedback as
        // query parameters, which HttpUrl's builder encodes. A new client is created per call. The
        // call runs synchronously, so it must run off the main thread; here it is called only from
        // doInBackground.
        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder httpBuilder = HttpUrl.parse(ConnectionUtil.CONNECTION_IHIRING_URL + "/MarkCandidateAttendenceServlet").newBuilder();
        httpBuilder.addQueryParameter("uniqueTestAccessCode", uniqueTestAccessCode);
        httpBuilder.addQueryParameter("feedback", feedback);
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .build();
        try {
            // FirebasePerfOkHttpClient wraps the synchronous execute for performance tracing. The
            // body is read fully into a String, and an IOException results in null.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return response.body().string();
        } catch (IOException e) {
            Log.e("TEsts________", "error in getting response get request with query string okhttp");
        }
        return null;
    }

    /**
     * Sends a GET to DeleteDuplicate with the candidate id and returns the body text, or null on
     * IOException. Like the feedback request, it blocks and must run off the main thread.
     */
    public Object getQueryHttpResponse(String candidateId) {

        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder httpBuilder = HttpUrl.parse(ConnectionUtil.CONNECTION_IHIRING_URL + "/DeleteDuplicate").newBuilder();
        httpBuilder.addQueryParameter("candidateId", candidateId);
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .build();
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return response.body().string();
        } catch (IOException e) {
            Log.e("TEsts________", "error in getting response get request with query string okhttp");
        }
        return null;
    }




    //Async Task to process the incoming request
    @SuppressLint("StaticFieldLeak")
    private class OkHttpAync extends AsyncTask<Object, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is not read. params[1] selects the action and params[2] is the candidate
            // id; any action other than "getquery" returns null without a request.
            String action = (String) params[1];
            String candidateId = (String) params[2];

            if ("getquery".equals(action)) {
                return getQueryHttpResponse(candidateId);
            }
            return null;
        }

        /**
         * The delete response is not examined, so server-side failure leaves no trace in the UI.
         */
        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

        }
    }

    /**
     * Runs the feedback GET in the background and, on a JSON reply with success "true", notifies
     * mCallback and shows a toast.
     */
    @SuppressLint("StaticFieldLeak")
    private class OkHttpAyncForFeedBackResponse extends AsyncTask<Object, Void, Object> {
        /**
         * This TAG belongs to the task and shadows the adapter's TAG inside this class.
         */
        private String TAG = OkHttpAyncForFeedBackResponse.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Expects [unused, action, access code, feedback]. A shorter array would fail at these
            // indexes.
            String action = (String) params[1];
            String theoryAccessCode = (String) params[2];
            String feedback = (String) params[3];
            Log.e(TAG, "processing http request in async task");

            if ("getTheoryAccessCode".equals(action)) {
                Log.e(TAG, "processing get http request using OkHttp");
                return getHttpResponseFeedBack(theoryAccessCode, feedback);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // A null result means either an IOException or an unknown action; both are ignored
            // silently.
            if (object != null) {
                Log.e(TAG, object.toString());
                JSONObject responseObj = null;
                try {
                    // The reply must be a JSON object with a "success" key. A missing key or
                    // non-JSON text throws JSONException, which is only printed. Only a
                    // case-insensitive "true" notifies the listener, passing the success string
                    // itself.
                    responseObj = new JSONObject(object.toString());
                    if (responseObj.getString("success").equalsIgnoreCase("true")) {
                        mCallback.ShareClicked(responseObj.getString("success"));
                        Toast.makeText(context, "Feedback saved successfully", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
