/*
 * Lays out members in a grid, where each cell shows the member's name and an avatar text made from
 * the first character of that name. A member whose number is "0000" is drawn as an add button
 * instead: only add_image is visible, and tapping it passes the row position to the registered
 * OnImageClickener. Skin colours and the add icon are chosen once per view holder, when the holder
 * is constructed.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.addressbook.Member;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;

public class TempGrpAdapter extends RecyclerView.Adapter<TempGrpAdapter.ViewHodelr> {
    Context context;
    private ArrayList<Member> mMemberList = new ArrayList<Member>();
    OnImageClickener onImageClickener;

    public TempGrpAdapter(Context context, ArrayList<Member> mMemberList) {
        this.context = context;
        this.mMemberList = mMemberList;

        notifyDataSetChanged();
        // Logs the whole list at construction, which calls toString on every Member in it.
        Log.i("niub", mMemberList.toString());
    }

    @NonNull
    @Override
    public ViewHodelr onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tempcall_grid, null);
        return new ViewHodelr(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodelr holder, int position) {
        //设置Member信息
        String member1 = mMemberList.get(position).getmName();
        holder.textView.setText(member1);
        // The first character is the avatar text. An empty or null name gives
        // empty avatar text.
        String substring = member1 == null || member1.isEmpty() ? "" : member1.substring(0, 1);
        // For example, a name "Ann" gives the avatar text "A".
        holder.ImageView.setText(substring);
        // Putting the constant first means a member with a null number does not throw and falls
        // into the ordinary member branch.
        if ("0000".equals(mMemberList.get(position).getNumber())) {
            holder.add_image.setVisibility(View.VISIBLE);
            holder.ImageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            // A recycled holder keeps this listener when it is later bound to an ordinary member,
            // but the else branch hides add_image, so the stale listener cannot be triggered.
            holder.add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickener != null) {
                        onImageClickener.posi(position);
                    }
                }
            });
        } else {
            // All three visibilities are reset because one holder can move between an add cell and
            // a member cell as it is recycled.
            holder.textView.setVisibility(View.VISIBLE);
            holder.add_image.setVisibility(View.GONE);
            holder.ImageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    public class ViewHodelr extends RecyclerView.ViewHolder {
        /**
         * The field named ImageView is a TextView that shows the avatar letter.
         */
        TextView textView, ImageView;
        ImageView add_image;

        public ViewHodelr(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_member_info);
            ImageView = view.findViewById(R.id.iv_member_image);
            add_image = view.findViewById(R.id.add_image);
            // The skin type is read only here, so a later change to it affects newly created
            // holders but not ones already built; any value other than 0 or 1 leaves the layout
            // defaults.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                textView.setTextColor(context.getResources().getColor(R.color.black));

                add_image.setImageResource(R.drawable.addp);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                textView.setTextColor(context.getResources().getColor(R.color.white));

                add_image.setImageResource(R.drawable.addp_s);
            }
        }
    }

    /**
     * Unlike the callbacks in the other adapters, this interface is public, so code outside the
     * package can implement it.
     */
    public interface OnImageClickener {
        void posi(int position);
    }

    public void setOnImageClickener(OnImageClickener onImageClickener) {
        this.onImageClickener = onImageClickener;
    }
}
