/*
 * Chains two animations around an image swap. When the watched animation ends, Glide loads
 * imageUrl into the view with rounded corners and a placeholder. The stored second animation then
 * starts on that same view.
 */
package app.callbacks;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.R;

public class ImageFadeListener implements Animation.AnimationListener
{
    public final Animation animation;
    public final ImageView imageView;
    public final HomeActivity activity;
    public final String imageUrl;

    public ImageFadeListener(HomeActivity activity, String imageUrl, ImageView imageView,
                      Animation animation)
    {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        Glide.with(activity).load(imageUrl)
                .apply(new RequestOptions().transform(new RoundedCorners(50)))
                .placeholder(R.mipmap.holder).into(imageView);
        // this.animation is the stored animation, not the one that just ended; the method's
        // parameter shadows the field here.
        imageView.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
