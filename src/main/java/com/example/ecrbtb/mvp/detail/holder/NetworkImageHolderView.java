/*
 * Banner page holder that binds an image URL string to an ImageView. initView finds the view once
 * per holder, and updateUI then loads each given URL into it.
 */
package com.example.ecrbtb.mvp.detail.holder;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.ecrbtb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView extends Holder<String> {

        private ImageView ivPost;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ivPost = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(String data) {
            // Resets to the placeholder first, so a reused page does not keep its previous image
            // while the new one loads.
            ivPost.setImageResource(R.drawable.ic_empty);
            ImageLoader.getInstance().displayImage(data , ivPost);
        }
}
