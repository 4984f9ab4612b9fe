/*
 * Shows one author's profile, passed in as Gson JSON under the "author" intent extra: name,
 * description, photo or tinted logo, an optional outside contact link and, for a nonzero id, the
 * author's works fetched from the server. The works arrive asynchronously through an anonymous
 * IRemoteDataReceiver and fill one horizontal list, or are dealt across two lists when there are
 * more than five.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.padidar.madarsho.Adapters.MadarshoArticleAdapter;
import android.padidar.madarsho.Dtos.MadarshoAuthorWorks;
import android.padidar.madarsho.Dtos.SubDtos.Author;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Utility.BitmapHelper;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AuthorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);

        // Both the back view and the system back button leave the screen the same way.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The intent must carry extras; a missing or null "author" string parses to null here, and
        // the screen closes.
        final Author author = new Gson().fromJson(getIntent().getExtras().getString("author"), Author.class);
        if (author == null) {
            onBackPressed();
            // onBackPressed does not end onCreate, so the return keeps the rest from reading a
            // null author.
            return;
        }

        ((TextView) findViewById(R.id.authorText)).setText(author.fullName);

        // A description shorter than four characters, empty included, is replaced by a stock
        // string resource.
        if (author.description != null && author.description.length() >= 4) {
            ((TextView) findViewById(R.id.authorDescText)).setText(author.description);
        } else {
            ((TextView) findViewById(R.id.authorDescText)).setText(getResources().getString(R.string.bachehaye_gol));
        }


        // Without an image the view shows the large logo tinted with the primary content colour on
        // a white background.
        if (author.image == null) {
            ((ImageView) findViewById(R.id.authorImage)).setBackgroundColor(Color.WHITE);
            ((ImageView) findViewById(R.id.authorImage)).setColorFilter
                    (ContextCompat.getColor(getApplicationContext(), R.color.contentprimary),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.authorImage)).setImageResource(R.drawable.big_logo);
        } else {
            // Padding is cleared so the loaded photo fills the view; BitmapHelper loads it from a
            // one-element list.
            findViewById(R.id.authorImage).setPadding(0, 0, 0, 0);
            ArrayList<ImageViewmodel> images = new ArrayList();
            images.add(new ImageViewmodel(author.image, 2));
            BitmapHelper.loadImage(this, (ImageView) findViewById(R.id.authorImage), images, null, null, false);
        }

        // A null or empty link hides the contact label; otherwise tapping it hands the link to
        // whatever app handles ACTION_VIEW for that URI.
        if (TextUtils.isEmpty(author.link)) {
            findViewById(R.id.contactText).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.contactText)).setText("ارتباط با " + author.fullName);
            findViewById(R.id.contactText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(author.link));
                    startActivity(i);
                }
            });
        }

        // For author id 0 the works heading and both lists are hidden and no fetch is made.
        if (author.id == 0) {
            findViewById(R.id.othersText).setVisibility(View.GONE);
            findViewById(R.id.recycler).setVisibility(View.GONE);
            findViewById(R.id.recycler2).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.othersText)).setText("نوشته شده توسط " + author.fullName);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler),
                    recyclerView2 = (RecyclerView) findViewById(R.id.recycler2);
            // Both lists scroll horizontally with reverseLayout set, so items are laid out from
            // the end side of the list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));
            recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));

            new MadarshoAuthorWorks(getApplicationContext(), author.id)
                    .Fetch(new IRemoteDataReceiver() {
                        @Override
                        public void OnSuccess(Object data) {
                            if (data instanceof MadarshoAuthorWorks) {
                                MadarshoAuthorWorks madarshoAuthorWorks = (MadarshoAuthorWorks) data;
                                // A placeholder section with category id -1 and a heading-like
                                // name is given to each adapter as the context of these items.
                                MadarshoSection mSection = new MadarshoSection();
                                mSection.drupalCategoryId = -1;
                                mSection.name = "نوشته شده توسط " + author.fullName;
                                // More than five works are dealt alternately: with seven, items 0,
                                // 2, 4 and 6 go to the first list and 1, 3 and 5 to the second.
                                if (madarshoAuthorWorks.contents.size() > 5) {
                                    ArrayList<MadarshoMegaItem> first = new ArrayList<>(), second = new ArrayList<>();
                                    int counter = 0;
                                    for (MadarshoMegaItem content : madarshoAuthorWorks.contents) {
                                        if (counter++ % 2 == 0) {
                                            first.add(content);
                                        } else {
                                            second.add(content);
                                        }

                                    }
                                    recyclerView.setAdapter(new MadarshoArticleAdapter(AuthorActivity.this, first, mSection, null));
                                    recyclerView2.setAdapter(new MadarshoArticleAdapter(AuthorActivity.this, second, mSection, null));
                                } else {
                                    // Five or fewer: the second list is hidden and every work goes
                                    // to the first.
                                    recyclerView2.setVisibility(View.GONE);
                                    recyclerView.setAdapter(new MadarshoArticleAdapter(AuthorActivity.this, madarshoAuthorWorks.contents, mSection, null));
                                }
                                // Fades the works heading to full opacity once a list has been
                                // filled.
                                findViewById(R.id.othersText).animate().alpha(1);

                            }
                        }

                        @Override
                        public void OnFailure(Object data, String errorMessage) {
                            // On failure the heading and first list are hidden; the second list
                            // keeps its state.
                            findViewById(R.id.othersText).setVisibility(View.GONE);
                            findViewById(R.id.recycler).setVisibility(View.GONE);
                        }

                        @Override
                        public boolean isIrrelevant() {
                            return false;
                        }
                    }, false, this);
        }


    }
}
