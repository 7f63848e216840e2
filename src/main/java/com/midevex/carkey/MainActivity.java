/*
 * Shows a car-key remote screen with two switchable layouts whose buttons play sounds and toggle a
 * stored sound flag. When online at start, it also shows a banner ad and fetches an app catalog
 * over HTTP. onCreate measures the screen, checks connectivity once, lists user-installed
 * packages, starts the catalog request and finally shows the second layout through initKeyTwo;
 * after that the options menu swaps layouts through initKeyTwo and initKeyOne. The catalog
 * response fills the static appList, preferring entries whose package is not installed when there
 * are at least four of them. Back press opens the exit dialog, which offers the first four entries
 * as links, only when online. The player field and the request queue are shared with onDestroy,
 * which releases and stops them.
 */
package com.midevex.carkey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {
    /**
     * Pixel size of the display, read in onCreate and used only to size mainLayout.
     */
    public int displayWidth, displayHeight; // DIsplay Dimensions
    /**
     * Static; refreshed from the resources' display metrics on each exit() call and used there to
     * derive the dialog size.
     */
    public static int screenWidth, screenHeight; // SCren Width and Height

    /**
     * Rebuilt on every exit() call; the cancel and exit buttons dismiss it through this field.
     */
    private Dialog exitDialog; // Dialog for back press option at activity level
    /**
     * Set in exit() from the screen size: the width less a tenth and the height less a
     * twenty-fourth, using int division.
     */
    private int dialogWidth; // Dimensions for Exit Dialog
    private int dialogHeight;


    //Display Metricis to load dimension
    DisplayMetrics displayMetrics;

    /**
     * Taken from lightImage after initKeyOne swaps in the blinklight drawable; only the first
     * layout's click listeners use it.
     */
    AnimationDrawable lightAnimation;
    /**
     * One shared scale pulse started on all four catalog images of the exit dialog.
     */
    Animation blinkAnimation;


    /**
     * Reopened from the "carkey" file on each initKey call; its "mute" flag gates every sound, and
     * both layouts read and write the same key.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Holds the most recently created player. Each sound click overwrites it, and earlier players
     * release themselves on completion.
     */
    MediaPlayer player;
    /**
     * Static; set to 0 in onCreate before the catalog request, and onResponse acts only on stage
     * 0.
     */
    static int fetchStage = 0;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    static Context context;
    private ConnectivityChecker connectivityChecker;
    /**
     * Read only once, in onCreate. It decides the ad, the catalog fetch and the back-press
     * behaviour for this instance's whole life.
     */
    private Boolean online = false;

    Toolbar toolbar;
    LinearLayout mainLayout;
    RelativeLayout keyTwoLayout, keyOneLayout;

    int retryCount = 0;
    /**
     * Assigned by xmlParsingUsingVolley; onDestroy stops it only if a request was ever made.
     */
    RequestQueue requestQueue;

    ImageView lockImage, unlockImage, muteImage, lightImage, redLight, lockButton, unlockButton, muteButton;

    boolean exitRequested = false;
    private String xmlUrl = "https://catalog.example/tools1.xml";
    /**
     * Package names of non-system apps, filled in onCreate before the catalog request so
     * loadUndowloadedApp has them when the response arrives.
     */
    public ArrayList<String> installedPackages = new ArrayList<String>();
    /**
     * Static and created only when online in onCreate, then filled asynchronously. It may be null
     * or hold fewer than four entries when exit() runs, so every read checks it first.
     */
    public static List<AppItem> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Instance to display metrics
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        context = this;

        //--Scale Animation on button onClick--//
        blinkAnimation = new ScaleAnimation(1, .9f, 1, .9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        // Each half of the pulse lasts 300 ms. With REVERSE and infinite repeat the views shrink
        // to 90% around their centre and grow back on a 600 ms cycle until cleared.
        blinkAnimation.setDuration(300);
        LinearInterpolator lin = new LinearInterpolator();
        blinkAnimation.setInterpolator(lin);
        blinkAnimation.setRepeatCount(Animation.INFINITE); //Repeat animation infinitely
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        //--ScaleAnimation ends here--//

        connectivityChecker = new ConnectivityChecker(getApplicationContext());
        online = connectivityChecker.isConnectingToInternet();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so getSupportActionBar returns this toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Collected before the fetch starts so the response's filtering compares against the full
        // list.
        installedPackages = getInstalledApps(getApplicationContext());

        if (online) {
            // Reset before the request so onResponse takes its only handled case. A fresh appList
            // is created before the request because the response appends to it.
            fetchStage = 0;
            loadBannerAd();

            appList = new ArrayList<AppItem>();
            xmlParsingUsingVolley(xmlUrl);
        }

        keyTwoLayout = (RelativeLayout) findViewById(R.id.key_two);
        keyOneLayout = (RelativeLayout) findViewById(R.id.key_one);
        mainLayout = (LinearLayout) findViewById(R.id.lin);

        // Sized from the display, truncated to int: for example 1920 / 2.1 = 914 px high and 1080
        // / 2.0 = 540 px wide.
        mainLayout.getLayoutParams().height = (int) (displayHeight / (2.1F));
        mainLayout.getLayoutParams().width = (int) (displayWidth / (2.0F));

        //KeyTwoLayout
        lockImage = (ImageView) findViewById(R.id.lock_image);
        unlockImage = (ImageView) findViewById(R.id.unlock_image);
        muteImage = (ImageView) findViewById(R.id.mute_image);

        //KeyOneLayout
        redLight = (ImageView) findViewById(R.id.redlight);
        lockButton = (ImageView) findViewById(R.id.imageView2);
        unlockButton = (ImageView) findViewById(R.id.imageView3);
        muteButton = (ImageView) findViewById(R.id.imageView4);
        lightImage = (ImageView) findViewById(R.id.imageView5);

        lightImage.setImageResource(R.drawable.normal);
        // The second key layout is the default view. lightImage starts as the static "normal"
        // drawable until initKeyOne swaps in the blinking one.
        initKeyTwo();
    }


    /**
     * Returns the text of the first descendant element named tag, taken as the value of its first
     * child node, so <name>Foo</name> gives "Foo". A missing tag or an empty element makes item(0)
     * return null and the call throws, which onResponse catches; nothing from that response is
     * then added.
     */
    private String getTagValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating main menu
        getMenuInflater().inflate(R.menu.main, menu);

        // Only the item that switches to the hidden layout is shown. initKeyTwo and initKeyOne call
        // invalidateOptionsMenu so this runs again after each switch. If neither layout is
        // visible, both items keep their menu defaults.
        if (keyOneLayout.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.first_key).setVisible(false);
            menu.findItem(R.id.second_key).setVisible(true);
        } else if (keyTwoLayout.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.first_key).setVisible(true);
            menu.findItem(R.id.second_key).setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each choice rebuilds the matching layout's listeners and refreshes the menu. The method
        // returns true for every item, including items it does not match.
        int id = item.getItemId();

        if (id == R.id.first_key) {

            // Handle first menu item click
            initKeyOne();
        } else if (id == R.id.second_key) {

            // Handle second menu item click
            initKeyTwo();
        }


        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the second key layout and hides the first, then attaches listeners to its three
     * images. Lock plays alarm1 and unlock plays beep1, each only while "mute" reads true (true
     * when unset), and the third image flips that flag. setOnClickListener replaces any earlier
     * listener, so switching back and forth does not stack handlers.
     */
    public void initKeyTwo() {
        prefs = getSharedPreferences("carkey", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        keyOneLayout.setVisibility(View.GONE);
        keyTwoLayout.setVisibility(View.VISIBLE);

        // Created here so the player field is non-null before any click, because onDestroy calls
        // release on it. It is never played, so it is released at once (create gives null when the
        // sound cannot load); a second release does nothing.
        player = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
        if (player != null) {
            player.release();
        }

        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new player is created for each click and releases itself in onCompletion, so
                // overlapping clicks each play to the end.
                if (prefs.getBoolean("mute", true)) {
                    player = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();

                        }
                    });
                }
            }
        });

        unlockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("mute", true)) {
                    player = MediaPlayer.create(MainActivity.this, R.raw.beep1);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();

                        }
                    });
                }
            }
        });

        muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the stored flag. commit writes it before returning, and both layouts see
                // the change because they share the key.
                if (prefs.getBoolean("mute", true)) {
                    prefsEditor.putBoolean("mute", false);
                    prefsEditor.commit();

                } else {
                    prefsEditor.putBoolean("mute", true);
                    prefsEditor.commit();
                }
            }
        });

        // Rebuilds the options menu so onCreateOptionsMenu now offers the first layout instead of
        // this one.
        invalidateOptionsMenu();

    }

    /**
     * Shows the first key layout with the same lock, unlock and flag rules as initKeyTwo. It also
     * swaps lightImage to the blinklight drawable and restarts that light on every button press.
     * The mute button's image mirrors the flag: selector3 for true, selector2 for false.
     */
    public void initKeyOne() {
        prefs = getSharedPreferences("carkey", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        keyTwoLayout.setVisibility(View.GONE);
        keyOneLayout.setVisibility(View.VISIBLE);


        // The same throwaway player as in initKeyTwo, for the same reason.
        player = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
        if (player != null) {
            player.release();
        }

        lightImage.setImageResource(R.drawable.blinklight);
        // The cast holds only if blinklight is an animation-list drawable; any other drawable
        // throws ClassCastException here.
        lightAnimation = (AnimationDrawable) lightImage.getDrawable();

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // start does nothing while the animation is running, so stopping first makes every
                // press restart the blink from its first frame.
                lightAnimation.stop();
                lightAnimation.start();
                if (prefs.getBoolean("mute", true)) {
                    player = MediaPlayer.create(MainActivity.this, R.raw.alarm1);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();

                        }
                    });
                }

            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightAnimation.stop();
                lightAnimation.start();

                if (prefs.getBoolean("mute", true)) {
                    player = MediaPlayer.create(MainActivity.this, R.raw.beep1);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();

                        }
                    });
                }


            }
        });

        // Set before any click so the image matches the flag, which initKeyTwo's third image may
        // have changed.
        if (prefs.getBoolean("mute", true)) {
            muteButton.setImageResource(R.drawable.selector3);
        } else {
            muteButton.setImageResource(R.drawable.selector2);
        }

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightAnimation.stop();
                lightAnimation.start();
                if (prefs.getBoolean("mute", true)) {
                    prefsEditor.putBoolean("mute", false);
                    prefsEditor.commit();
                    // The image changes together with the flag so it keeps matching: false gives
                    // selector2.
                    muteButton.setImageResource(R.drawable.selector2);

                } else {
                    prefsEditor.putBoolean("mute", true);
                    prefsEditor.commit();
                    muteButton.setImageResource(R.drawable.selector3);
                }
            }
        });

        // Rebuilds the menu so it now offers the second layout.
        invalidateOptionsMenu();
    }


    /**
     * Sends a GET for the app catalog. Each <app> element must have name, url and image children.
     * A new request queue is created per call and stopped in onDestroy, and the response is handled
     * on the main thread.
     */
    public void xmlParsingUsingVolley(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parses the whole response string in memory. A malformed body throws,
                            // and the catch below leaves appList as it was.
                            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            Document doc = builder.parse(is);
                            // Matches every <app> element at any depth, in document order.
                            NodeList document = doc.getElementsByTagName("app");
                            ArrayList<AppItem> entries = new ArrayList<>();

                            for (int i = 0; i < document.getLength(); i++) {
                                Element e = (Element) document.item(i);
                                final AppItem entry = new AppItem();
                                entry.setAppName(getTagValue("name", e));
                                entry.setAppUrl(getTagValue("url", e));
                                entry.setImgUrl(getTagValue("image", e));
                                entries.add(entry);
                            }

                            // Only stage 0 is handled; for any other fetchStage the parsed entries
                            // are discarded.
                            switch (fetchStage) {
                                case 0:
                                    // For example, 6 entries with 3 installed leave 3, fewer than
                                    // 4, so all 6 are added. With 2 installed, only the 4
                                    // uninstalled entries are added. Order is kept either way.
                                    ArrayList<AppItem> value = loadUndowloadedApp(entries);
                                    if (value.size() >= 4) {
                                        appList.addAll(value);
                                    } else {
                                        appList.addAll(entries);
                                    }
                                    break;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                }
            }
        });

        requestQueue = Volley.newRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }


    /**
     * Builds and shows the back-press dialog. It sizes each part from the current screen and fills
     * four image/text slots from entries 0 to 3 when at least four exist. It makes those images
     * open their entry's link when also online, and wires exit (finish the activity) and cancel
     * (dismiss). Because the dialog is not cancelable, only these two buttons close it.
     */
    public void exit() {

        Button exitImage, cancelImage;
        ImageView firstImage, secondImage, thirdImage, fourthImage;

        exitDialog = new Dialog(MainActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout1);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Worked example for a 1080 × 1920 screen: dialogWidth = 1080 - 108 = 972 and dialogHeight
        // = 1920 - 80 = 1840.
        dialogWidth = screenWidth - (screenWidth / 10);
        dialogHeight = screenHeight - (screenHeight / 24);

        LinearLayout dialogLayout = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        // 1840 / 1.3 = 1415 px with the example size.
        dialogLayout.getLayoutParams().height = (int) (dialogHeight / 1.3);

        LinearLayout realLayout = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        realLayout.getLayoutParams().width = dialogWidth;
        // dialogHeight / 12 is int division before the 4.5 factor: 1840 / 12 = 153, × 4.5 = 688.5,
        // truncated to 688, plus 1840 / 10 = 184, giving 872.
        realLayout.getLayoutParams().height = (int) (dialogHeight / 12 * 4.5) + dialogHeight / 10;

        LinearLayout realInner = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        realInner.getLayoutParams().width = dialogWidth;
        // 153 × 6 = 918 px with the example size.
        realInner.getLayoutParams().height = (dialogHeight / 12 * 6);

        RelativeLayout layoutChild = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        layoutChild.getLayoutParams().width = dialogWidth;
        // 1840 / 15 = 122 by int division, × 1.8 = 219.6, truncated to 219.
        layoutChild.getLayoutParams().height = (int) (dialogHeight / 15 * 1.8);

        RelativeLayout layoutChild1 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        layoutChild1.getLayoutParams().width = dialogWidth;
        // 122 × 1.5 = 183 px with the example size.
        layoutChild1.getLayoutParams().height = (int) (dialogHeight / 15 * 1.5);

        View relaLin = exitDialog.findViewById(R.id.view2);
        relaLin.getLayoutParams().width = dialogWidth;
        relaLin.getLayoutParams().height = dialogHeight / 11;

        firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Square slots a third of the dialog width less 20 px: 972 / 3 - 20 = 304 with the example
        // size.
        firstImage.getLayoutParams().width = dialogWidth / 3 - 20;
        firstImage.getLayoutParams().height = dialogWidth / 3 - 20;
        secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = dialogWidth / 3 - 20;
        secondImage.getLayoutParams().height = dialogWidth / 3 - 20;
        thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = dialogWidth / 3 - 20;
        thirdImage.getLayoutParams().height = dialogWidth / 3 - 20;
        fourthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = dialogWidth / 3 - 20;
        fourthImage.getLayoutParams().height = dialogWidth / 3 - 20;

        exitImage = (Button) exitDialog.findViewById(R.id.exitImage);
        // Both buttons are 972 / 4 = 243 wide and 972 / 6 = 162 high with the example size.
        exitImage.getLayoutParams().width = dialogWidth / 4;
        exitImage.getLayoutParams().height = dialogWidth / 6;

        cancelImage = (Button) exitDialog.findViewById(R.id.cancelImage);
        cancelImage.getLayoutParams().width = dialogWidth / 4;
        cancelImage.getLayoutParams().height = dialogWidth / 6;

        firstImage.startAnimation(blinkAnimation);//Apply scale Animation on first Image
        secondImage.startAnimation(blinkAnimation);//Apply scale Animation on second Image
        thirdImage.startAnimation(blinkAnimation);//Apply scale Animation on third Image
        fourthImage.startAnimation(blinkAnimation);//Apply scale Animation on fourth Image

        TextView first = (TextView) exitDialog.findViewById(R.id.firstText);
        TextView second = (TextView) exitDialog.findViewById(R.id.secondText);
        TextView third = (TextView) exitDialog.findViewById(R.id.thirdText);
        TextView fourth = (TextView) exitDialog.findViewById(R.id.fourthText);



        // Slots keep their layout defaults unless at least four entries arrived before the dialog
        // opened.
        if (appList != null && appList.size() >= 4) {
            first.setText(appList.get(0).getAppName());
            second.setText(appList.get(1).getAppName());
            third.setText(appList.get(2).getAppName());
            fourth.setText(appList.get(3).getAppName());
        }

        if (appList != null && appList.size() >= 4) {
            // Glide loads each image asynchronously, showing ic_stub while loading and after a
            // failed load.
            Glide.with(getApplicationContext())
                    .load(appList.get(0).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(firstImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(1).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(secondImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(2).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(thirdImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(3).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(fourthImage);

            firstImage.startAnimation(blinkAnimation);
            secondImage.startAnimation(blinkAnimation);
            thirdImage.startAnimation(blinkAnimation);
            fourthImage.startAnimation(blinkAnimation);
        }

        // Links are attached only when online and four entries exist. Each click checks the static
        // list again before reading its index.
        if (online && appList != null && appList.size() >= 4) {
            firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 1) {
                        // An ACTION_VIEW intent with the entry's URL leaves it to the system to
                        // pick the app that opens it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
                    }
                }
            });

            secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));

                    }
                }
            });
            thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 3) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getAppUrl())));

                    }
                }
            });
            fourthImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 4) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getAppUrl())));

                    }
                }
            });
        }


        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity it
                // belongs to.
                exitDialog.dismiss();
                finish();
            }
        });


        exitDialog.setCancelable(false);
        exitDialog.show();

    }

    /**
     * Returns the package name of every installed package without the FLAG_SYSTEM bit, in
     * package-manager order, logging each one. Flags 0 asks for no extra package details.
     */
    public ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> res = new ArrayList<String>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            if (!isSystemApp(p)) {
                String appName = p.packageName;
                Log.e("       PackageName   ", " info  " + appName);
                res.add(appName);
            }
        }

        return res;
    }

    /**
     * Keeps the entries whose package, taken as the text after the first '=' in the URL, is not in
     * installedPackages; a URL ending "?id=com.foo.bar" yields "com.foo.bar". Text after a second
     * '=' is dropped, and a URL without '=' makes index 1 throw, which ends the caller's whole
     * parse. Order is kept, and an empty input returns an empty list.
     */
    public ArrayList<AppItem> loadUndowloadedApp(ArrayList<AppItem> appItem) {
        ArrayList<AppItem> data = new ArrayList<AppItem>();
        if (appItem.size() > 0) {
            for (int i = 0; i < appItem.size(); i++) {
                String url = appItem.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + url);
                if (!installedPackages.contains(url)) {
                    data.add(appItem.get(i));
                }
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // Whether the dialog appears depends on the connectivity read in onCreate; when offline,
        // back closes the activity at once.
        if (online) {
            exit();
        } else {
            finish();
        }

    }


    /*** Load BANNER ADS *****/
    private void loadBannerAd() {
        // Shows the banner container and adds a new standard-size AdView to the banner frame, then
        // requests an ad. Any exception is ignored, so the activity continues without a banner.
        try {
            LinearLayout linear = (LinearLayout) findViewById(R.id.banner_lay);
            linear.setVisibility(View.VISIBLE);
            AdView mAdView = new AdView(MainActivity.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner);
            frameLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the player currently held in the field is released here.
        player.release();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
