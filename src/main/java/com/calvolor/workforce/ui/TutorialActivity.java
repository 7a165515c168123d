/*
 * Runs a four-page onboarding pager and then sends the user on to login or home. onCreate builds
 * four TutorialModel pages and gives them to the inner CustomImagePagerAdapter. The adapter
 * inflates each page and passes its button taps back through the OnClickButton callbacks onClick
 * and onSkipClick. onClick moves forward on pages 0 to 2 and calls callHome on the last page,
 * while skip calls callHome from any page. callHome reads the "is_first_time" flag and the stored
 * "user_data" from the CryptoManager prefs, picks Home or Login, sets the flag and finishes this
 * activity.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.TutorialModel;
import com.calvolor.workforce.models.User;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity implements OnClickButton {

    /**
     * Set in onCreate; onClick reads its current item to move to the next page.
     */
    private ViewPager viewPager;
    /**
     * Holds the first-run flag and the JSON user record that both routing paths read, and the flag
     * that they write.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs are fetched before any listener is attached, because the skip listener and
        // callHome both read them.
        pref = CryptoManager.getInstance(this).getPrefs();
        setContentView(R.layout.activity_viewpager);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        TextView tvSkip = (TextView) findViewById(R.id.tvSkip);
        // The skip text is hidden, but its click listener below is still attached.
        tvSkip.setVisibility(View.GONE);

        ArrayList<TutorialModel> mList = new ArrayList<>();
        // Pages are built in index order, so i becomes pager position i; onClick's switch and the
        // adapter's indicator switch both depend on this order.
        for (int i = 0; i < 4; i++) {
            TutorialModel model = new TutorialModel();
            switch (i) {
                case 0:
                    // A button count of 2 keeps the page's skip button visible in the adapter.
                    model.setButtoncount(2);
                    model.setButtonOneText("Next");
                    model.setHeader("Welcome to Boxly");
                    model.setMessage("Select Your Courier Company Across the world");
                    model.setImage(R.drawable.tut_first_new);
                    break;
                case 1:
                    model.setButtoncount(2);
                    model.setButtonOneText("Next");
                    model.setHeader("Pickup Time");
                    model.setMessage("Select Your Pickup Time");
                    model.setImage(R.drawable.tut_second);
                    break;
                case 2:
                    model.setButtoncount(2);
                    model.setButtonOneText("Next");
                    model.setHeader("Documents");
                    model.setMessage("Upload your box details and documents and place order");
                    model.setImage(R.drawable.tut_three);
                    break;
                case 3:
                    // This is the only page with a count of 1, so the adapter hides its skip
                    // button and "Get Started" reaches onClick case 3.
                    model.setButtoncount(1);
                    model.setButtonOneText("Get Started");
                    model.setHeader("Tracking");
                    model.setMessage("Track your order");
                    model.setImage(R.drawable.tut_four);
                    break;
            }
            mList.add(model);
        }

        //Attach the pager adapter to view pager
        viewPager.setAdapter(new CustomImagePagerAdapter(this, mList, this));
        //Set page change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Follows the same routing as callHome, step by step.
                if (pref.getBoolean("is_first_time", false)) {
                    String userStr = pref.getString("user_data", "");
                    // With the flag set but no stored user (e.g. after logout), the login opens.
                    if (!TextUtils.isEmpty(userStr)) {
                        User user = new Gson().fromJson(userStr, User.class);
                        if (user != null) {
                            if (AuthUtil.handleIncompleteUserInformation(TutorialActivity.this, user)) {
                                return;
                            }
                        }
                        intent = new Intent(TutorialActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(TutorialActivity.this, LoginActivity.class);
                    }
                } else {
                    intent = new Intent(TutorialActivity.this, LoginActivity.class);
                }
                // The flag is written on every path that reaches here, login paths included, so
                // the next run counts as a returning user.
                pref.edit().putBoolean("is_first_time", true).apply();
                if (intent != null) {
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(int position) {
        // position is the index of the page that owns the tapped button, not the pager's current
        // item; pages 0 to 2 each advance by one from the current item.
        switch (position) {
            case 0:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 1:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 2:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 3:
                // The last page's button ends the tutorial.
                callHome();
                break;
        }
    }

    @Override
    public void onSkipClick(int position) {
        // position is ignored: skipping from any page routes the same way as finishing.
        callHome();
    }

    /**
     * Same routing as the skip text listener: returning users with stored data go home unless
     * AuthUtil intercepts, first-time users and those with no stored user go to login.
     */
    private void callHome() {
        Intent intent = null;
        if (pref.getBoolean("is_first_time", false)) {
            String userStr = pref.getString("user_data", "");
            // Example: the flag is true and "user_data" holds JSON, so it is parsed. If Gson
            // yields null, the AuthUtil check is skipped and Home still opens.
            if (!TextUtils.isEmpty(userStr)) {
                User user = new Gson().fromJson(userStr, User.class);
                if (user != null) {
                    // When AuthUtil handles the user, the method returns early, so the flag is not
                    // written and this activity stays open.
                    if (AuthUtil.handleIncompleteUserInformation(TutorialActivity.this, user)) {
                        return;
                    }
                }
                intent = new Intent(TutorialActivity.this, HomeActivity.class);
            } else {
                intent = new Intent(TutorialActivity.this, LoginActivity.class);
            }
        } else {
            intent = new Intent(TutorialActivity.this, LoginActivity.class);
        }
        pref.edit().putBoolean("is_first_time", true).apply();
        // intent is non-null on every path that reaches here.
        if (intent != null) {
            startActivity(intent);
            finish();
        }

    }

    /**
     * Inflates one view per TutorialModel and returns that view itself as the page's key object.
     */
    public class CustomImagePagerAdapter extends PagerAdapter {

        Context mContext;
        OnClickButton clickButton;
        LayoutInflater mLayoutInflater;
        ArrayList<TutorialModel> imagesArray;

        public CustomImagePagerAdapter(Context context, ArrayList<TutorialModel> imagesArray, OnClickButton clickButton) {
            mContext = context;
            this.clickButton = clickButton;
            this.imagesArray = imagesArray;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagesArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the inflated view itself as the key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.layout_imageview,
                    container, false);
            TextView tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
            TextView tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            Button btnFirst = (Button) itemView.findViewById(R.id.btnFirst);
            Button btnSkip = (Button) itemView.findViewById(R.id.btnSkip);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            ImageView imvOne = (ImageView) itemView.findViewById(R.id.imvOne);
            ImageView imvTwo = (ImageView) itemView.findViewById(R.id.imvTwo);
            ImageView imvThree = (ImageView) itemView.findViewById(R.id.imvThree);
            ImageView imvFour = (ImageView) itemView.findViewById(R.id.imvFour);

            // The model's drawable is set as the background, not as the image source.
            imageView.setBackgroundResource(imagesArray.get(position).getImage());
            tvHeader.setText(imagesArray.get(position).getHeader());
            tvMessage.setText(imagesArray.get(position).getMessage());
            btnFirst.setText(imagesArray.get(position).getButtonOneText());
            // A count of 1 hides the skip button; any other count shows it.
            if (imagesArray.get(position).getButtoncount() == 1) {
                btnSkip.setVisibility(View.GONE);
            } else {
                btnSkip.setVisibility(View.VISIBLE);
            }
            // Fills the one indicator dot that matches this page, and the other dots keep the
            // layout's default; a position above 3 fills none.
            switch (position) {
                case 0:
                    imvOne.setImageResource(R.drawable.indicator_filled);
                    break;
                case 1:
                    imvTwo.setImageResource(R.drawable.indicator_filled);
                    break;
                case 2:
                    imvThree.setImageResource(R.drawable.indicator_filled);
                    break;
                case 3:
                    imvFour.setImageResource(R.drawable.indicator_filled);
                    break;
            }
            // The view must be added to the container before it is returned as the key.
            container.addView(itemView);
            btnFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so each page reports its own index.
                    clickButton.onClick(position);
                }
            });
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton.onSkipClick(position);
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned, so removing it undoes the addView.
            container.removeView((View) object);
        }
    }
}
