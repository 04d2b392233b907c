/*
 * Shows the stored address for a number and, on request, locates that number and opens a map
 * screen. onCreate reads "number" from the intent and the address text from the application.
 * showMapBtn runs BackgroundLoad, which asks FMFUConfig.getLocate for a reference id. A non-empty
 * id is passed to tryToGetLocateByRefId on the application's handler thread. That method waits ten
 * seconds and checks once, then retries every five seconds up to five more times. It either opens
 * FMFUFollowYouShowAddressMap or shows a timeout dialog. The id, number, counter, result flag and
 * timers are fields shared by these callbacks and onDestroy.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class FMFUFollowYouShowAddress extends CommonBothActivity {
    TextView showAddressTitle;
    TextView showAddressDetails;
    String number = "";
    String address = "";
    /**
     * Copies of the current lookup's reference id and number, which the timer callbacks read
     * instead of method arguments.
     */
    String globalAddressID = "";
    String globalNumber = "";
    String stringReturn;
    /**
     * Set by each lookup attempt. Once it is true, later timer ticks make no further calls.
     */
    boolean globalResultReturn = false;
    MyAlertDialog alertDialog;
    /**
     * Counts timer ticks for the current lookup and is reset to 0 when a lookup starts.
     */
    int counter = 0;
    Handler handler;
    Timer t = new Timer();
    TimerTask task;
    CountDownTimer countDownTimer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_show_address_detail);
        application = (FMFUApplication) getApplication();
        // Bound to the application's looper rather than the main one. The lookup calls and the
        // timer cancellation are posted here.
        handler = new Handler(application.getHandlerThreadLooper());
        Bundle extras = this.getIntent().getExtras();

        try {
            number = extras.getString("number");
        } catch (Exception e) {
            number = "";
        }

        address = application.getAddressString();
        top_left  = (Button)findViewById(R.id.top_left);
        top_right = (Button)findViewById(R.id.top_right);
        top_centre = (TextView)findViewById(R.id.top_centre);
        top_left_tv = (TextView)findViewById(R.id.top_left_tv);
        top_right_tv= (TextView)findViewById(R.id.top_right_tv);
        top_left.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.INVISIBLE);
        top_left_tv.setVisibility(View.VISIBLE);
        top_right_tv.setVisibility(View.INVISIBLE);
        top_centre.setVisibility(View.VISIBLE);
        top_centre.setText(getResources().getString(R.string.follow_you_details_search_location_btn));
        loading = (RelativeLayout)findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
        showAddressTitle = (TextView)findViewById(R.id.title);
        showAddressDetails = (TextView)findViewById(R.id.message);
        showAddressTitle.setText(getResources().getString(R.string.follow_you_show_address_details_title).replace("%@", number));
        // The stored address uses "|" between lines, and any literal "null" text is removed. For
        // example, "1 Main St|null|Town" shows as "1 Main St", an empty line, then "Town".
        showAddressDetails.setText(address.replace("|", "\n").replace("null", ""));
    }

    public void showMapBtn(View v){
        BackgroundLoad backgroundLoad = new BackgroundLoad();
        backgroundLoad.execute();
    }


    public class BackgroundLoad extends AsyncTask<Void, String, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // getLocate yields a reference id. An empty string means there is nothing to poll for,
            // and the overlay is simply hidden.
            stringReturn = FMFUConfig.getLocate(FMFUFollowYouShowAddress.this, number);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // A non-empty id keeps the overlay visible until polling either opens the map or shows
            // the timeout dialog.
            if(!stringReturn.equals("")) {
                Log.d("fmfu", "try get address");
                // tryToGetLocateByRefId is run on the application's handler thread rather than the
                // main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tryToGetLocateByRefId(stringReturn,number);
                    }
                });

            } else {
                loading.setVisibility(View.INVISIBLE);
            }
        }
    }

    void tryToGetLocateByRefId(String addressID, String number){
        loading.setVisibility(View.VISIBLE);
        this.globalAddressID = addressID;
        this.globalNumber = number;
        counter = 0;
        // the timer is discarded after each lookup, so start a fresh one for a new lookup
        if (t == null) {
            t = new Timer();
        }

        // The task is rebuilt on every call because a TimerTask can be scheduled only once.
        task = new TimerTask() {
            public void run() {
                // Timer ticks run on the timer's own thread. Posting to handler moves each try to
                // the application's handler thread, off the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        Log.d("fmuf_timer", "counter  :  " + counter);
                        // Timeline after the first check fails at 10 s: ticks at 15, 20, 25, 30
                        // and 35 s each make one attempt, while counter goes from 0 to 4. The tick
                        // at 40 s sees counter 5 and shows the timeout dialog. So one lookup makes
                        // at most six calls.
                        if ((globalResultReturn == false) && (counter < 5)) {
                            globalResultReturn = FMFUConfig.getLocateByReference(FMFUFollowYouShowAddress.this, globalAddressID, globalNumber);
                            if (globalResultReturn == true) {
                                // Starting the map activity and changing the overlay are done on
                                // the UI thread.
                                FMFUFollowYouShowAddress.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(FMFUFollowYouShowAddress.this, FMFUFollowYouShowAddressMap.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("number", globalNumber);
                                        intent.putExtras(bundle);
                                        loading.setVisibility(View.INVISIBLE);
                                        FMFUFollowYouShowAddress.this.startActivity(intent);// run your activity
                                    }
                                });
                                // The Timer is cancelled, purged and set to null so no further
                                // ticks run. A cancelled Timer cannot be reused, so the next
                                // lookup creates a new one.
                                if(t!=null) {
                                    t.cancel();
                                    t.purge();
                                    t = null;
                                }
                                Log.d("fmfu", "true done");
                            }
                        } else if ((globalResultReturn == false) && (counter >= 5)) {
                            Log.d("fmfu_data", "timeout");
                            if(t!=null) {
                                t.cancel();
                                t.purge();
                                t = null;
                            }
                            FMFUFollowYouShowAddress.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    setUpDialog();
                                    alertDialog.show();
                                }
                            });
                        }
                        counter = counter + 1;

                    }
                });
            }
        };

        // First stage: a ten-second countdown whose one-second ticks only log, then a single
        // lookup in onFinish.
        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d("fmuf_timer", "tenontick");
            }

            public void onFinish() {
                globalResultReturn = FMFUConfig.getLocateByReference(FMFUFollowYouShowAddress.this, globalAddressID, globalNumber);
                Log.d("haha", "globalResultReturn: " + globalResultReturn + " counter " + counter);

                Log.d("fmfu_data","ten sec finished");
                if(globalResultReturn == false) {
                    // On failure, the task first runs 5 s later and then every 5 s.
                    t.schedule(task, 5000, 5000);
                } else {

                    FMFUFollowYouShowAddress.this.runOnUiThread(new Runnable() {

                        public void run() {
                            Intent intent = new Intent(FMFUFollowYouShowAddress.this ,FMFUFollowYouShowAddressMap.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("number", globalNumber);
                            intent.putExtras(bundle);
                            loading.setVisibility(View.INVISIBLE);
                            startActivity(intent);// run your activity
                        }
                    });
                    if(t!=null) {
                        t.cancel();
                        t.purge();
                        t = null;
                    }
                }
            }
        }.start();
    }


    /**
     * A lookup still polling stops with the screen. Its ticks run on the handler's thread, so the
     * timers are cancelled there too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.post(new Runnable() {
            public void run() {
                if (countDownTimer != null) countDownTimer.cancel();
                if (t != null) t.cancel();
            }
        });
    }

    /**
     * Builds the dialog without showing it; callers call show() afterwards. The message is a fixed
     * string, not a resource.
     */
    public void setUpDialog(){
        loading.setVisibility(View.INVISIBLE);
        alertDialog = new MyAlertDialog(FMFUFollowYouShowAddress.this);
        alertDialog.setMessage("server timeout");
        alertDialog.setButton(this.getResources().getString(R.string.popup_dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }

        });
    }
}
