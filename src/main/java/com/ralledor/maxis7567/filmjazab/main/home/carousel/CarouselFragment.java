/*
 * Shows one featured post as a carousel page. newInstance packs the Post into the fragment's
 * arguments under "data", and onCreateView reads it back to fill the image and title and to wire
 * two buttons. The detail button opens SinglePostActivity with the post id, plus the VIP flag when
 * MainActivity holds a profile. The preview button opens PlayerActivity with a one-item list built
 * from the post's preview link.
 */
package com.ralledor.maxis7567.filmjazab.main.home.carousel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.player.PlayerActivity;
import com.ralledor.maxis7567.filmjazab.post.SinglePostActivity;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.ArrayList;

public class CarouselFragment extends Fragment {
    private Context context;
    private View view;

    /**
     * The post is stored in the arguments Bundle rather than a field so the framework can restore
     * it when it recreates the fragment; putSerializable means Post must be Serializable.
     */
    public static CarouselFragment newInstance(Post post) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carousel, container, false);

        // Depends on the fragment having been built through newInstance; without the "data"
        // argument, post is null and every call on it below throws.
        Post post = (Post) getArguments().getSerializable("data");

        ImageView image = view.findViewById(R.id.frag_carousel_image);
        Picasso.load(post.getImage(), image);

        TextView title = view.findViewById(R.id.frag_carousel_title);
        title.setText(post.getTitle());

        // Only the "series" type relabels the detail button; any other type keeps the text from
        // the layout.
        if (post.getType().equals("series"))
            ((TextView) view.findViewById(R.id.frag_carousel_detail)).setText("قسمت ها");

        view.findViewById(R.id.frag_carousel_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePostActivity.class);
                intent.putExtra("id", post.getId());
                // The vip extra is added only when a profile is loaded, so a signed-out user's
                // intent carries just the id.
                if (MainActivity.profile != null) {
                    intent.putExtra("vip", MainActivity.profile.isVip());
                }
                startActivity(intent);
            }
        });

        view.findViewById(R.id.frag_carousel_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ArrayList<MediaFiles> list = new ArrayList<>();
                // The same preview link fills all four link arguments of MediaFiles, so whichever
                // link the player reads, it gets the preview.
                list.add(new MediaFiles(
                        post.getTitle(),
                        post.getPreviewLink(),
                        post.getPreviewLink(),
                        post.getPreviewLink(),
                        post.getPreviewLink()
                ));

                intent.putParcelableArrayListExtra("videoArrayList", list);
                intent.putExtra("video_title", post.getTitle());
                // The player starts at the fixed Q720 quality for every preview.
                intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q720);
                startActivity(intent);
            }
        });

        return view;
    }
}
