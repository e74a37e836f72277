package app.callbacks;

import android.view.animation.Animation;
import android.widget.ImageView;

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
        ((e.b.a.k) e.b.a.c_2.c(activity).a(activity).a(imageUrl)
                .a((e.b.a.g.f_2) new e.b.a.g.f_2().a(new e.b.a.c.d.a.v(50), true))
                .a(R.mipmap.holder)).a(imageView);
        imageView.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
