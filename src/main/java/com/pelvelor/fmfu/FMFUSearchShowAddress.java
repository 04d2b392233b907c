/*
 * Shows a contact's number and stored address, and on a button tap asks the server to locate that
 * contact, then opens the map screen once the lookup succeeds. showMapBtn starts BackgroundLoad,
 * whose background call returns a reference string. A non-empty reference is passed to
 * tryToGetLocateByRefId on the application's handler thread. That method waits ten seconds and
 * checks once, then polls every five seconds until a limit is reached, after which it shows a
 * timeout dialog. Fields hold the state shared by these callbacks: the reference and number being
 * polled, the success flag, the attempt counter and the timer.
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

import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.util.Timer;
import java.util.TimerTask;

public class FMFUSearchShowAddress extends CommonBothActivity {
    TextView showAddressTitle, showAddressDetails;

    FMFUContactUserObject fmfuContactUserObject;

    /**
     * Both start empty and are filled in onCreate. number is sent with every server lookup and
     * passed on to the map screen.
     */
    String number = "", address = "";

    MyAlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_show_address_detail);

        application = (FMFUApplication) getApplication();
        // The looper belongs to the application's handler thread, so work posted here runs off the
        // UI thread. For that reason, the polling code reaches views and starts activities through
        // runOnUiThread.
        handler = new Handler(application.getHandlerThreadLooper());

        // The application must already hold the search object before this screen opens, because
        // its contact number is read here without a null check.
        fmfuContactUserObject = application.getSearchLocateObject();

        number = fmfuContactUserObject.getContactnum();

        address = application.getAddressString();

        top_left = (Button) findViewById(R.id.top_left);
        top_right = (Button) findViewById(R.id.top_right);
        top_centre = (TextView) findViewById(R.id.top_centre);
        top_left_tv = (TextView) findViewById(R.id.top_left_tv);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        top_left.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.INVISIBLE);
        top_left_tv.setVisibility(View.VISIBLE);
        top_right_tv.setVisibility(View.INVISIBLE);
        top_centre.setVisibility(View.VISIBLE);
        top_centre.setText(getResources().getString(R.string.follow_you_details_search_location_btn));

        loading = (RelativeLayout) findViewById(R.id.loading);

        // Loading stays hidden until a lookup starts in BackgroundLoad.onPreExecute.
        loading.setVisibility(View.INVISIBLE);

        showAddressTitle = (TextView) findViewById(R.id.title);
        showAddressDetails = (TextView) findViewById(R.id.message);

        // The "%@" placeholder in the title resource is replaced by the contact number.
        showAddressTitle.setText(
                getResources().getString(R.string.follow_you_show_address_details_title).replace("%@", number));
        // The stored address uses "|" as its line separator, so "a|b" is shown as two lines.
        showAddressDetails.setText(address.replace("|", "\n"));

    }

    /**
     * Click handler taking the tapped View. Each tap runs a new BackgroundLoad.
     */
    public void showMapBtn(View v) {
        BackgroundLoad bl = new BackgroundLoad();
        bl.execute();
    }

    /**
     * Written by the background thread in doInBackground and read in onPostExecute on the UI
     * thread. The value is kept in this field rather than returned as the task's Void result.
     */
    String stringReturn;
    /**
     * Fetches a locate reference for the contact off the UI thread and hands it to the polling
     * step.
     */
    public class BackgroundLoad extends AsyncTask<Void, String, Void> {


        protected void onPreExecute() {
            super.onPreExecute();
            // Loading shown here stays visible through the whole polling run. Only success,
            // timeout or an empty reference hides it.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            stringReturn = FMFUConfig.getLocate(FMFUSearchShowAddress.this,
                    number);

            return null;

        }

        protected void onPostExecute(Void f) {
            super.onPostExecute(f);

            // An empty reference ends the attempt at this point. Any other value starts polling on
            // the handler thread.
            if (!stringReturn.equals("")) {
                Log.d("fmfu", "try get address");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tryToGetLocateByRefId(stringReturn, number);
                    }
                });
            }
            else
                loading.setVisibility(View.INVISIBLE);

        }
    }

    CountDownTimer countDownTimer;

    /**
     * Shared by the countdown, the timer task and the UI runnables. globalAddressID and
     * globalNumber are the values each attempt sends to the server.
     */
    String globalAddressID = "", globalNumber = "";
    /**
     * Once this is true, later timer ticks make no further lookups.
     */
    boolean globalResultReturn = false;

    /**
     * Counts timer ticks for one lookup. It is reset to 0 in tryToGetLocateByRefId and caps the
     * polled attempts at five.
     */
    int counter = 0;
    Handler handler;
    Timer t = new Timer();
    TimerTask task;

    /**
     * Timeline from the call: the countdown ends at 10 s with one lookup, and if that fails the
     * task starts at 15 s and runs every 5 s. Ticks with counter 0 to 4 (15, 20, 25, 30 and 35 s)
     * each try once. The tick with counter 5, at about 40 s, shows the timeout, giving six lookups
     * at most.
     */
    void tryToGetLocateByRefId(String ID, String num) {
        loading.setVisibility(View.VISIBLE);

        globalAddressID = ID;
        globalNumber = num;

        counter = 0;

        // the timer is released after each lookup, so a new attempt needs a fresh one
        if (t == null) {
            t = new Timer();
        }

        task = new TimerTask() {
            public void run() {

                // The timer fires on its own thread. This handler posts to the application's
                // handler thread, so each attempt and the counter update run there.
                handler.post(new Runnable() {
                    public void run() {

                        Log.d("fmuf_timer", "counter  :  " + counter);

                        // Runs a lookup only while there is no success and fewer than five polled
                        // attempts have been made.
                        if (!globalResultReturn && counter < 5) {

                            // The blocking server call runs here on the handler thread, never on
                            // the UI thread.
                            globalResultReturn = FMFUConfig.getLocateByReference(FMFUSearchShowAddress.this, globalAddressID, globalNumber);

                            if (globalResultReturn) {

                                // This code runs on the handler thread, so hiding loading and
                                // starting the map screen are moved to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        Intent i = new Intent(FMFUSearchShowAddress.this, FMFUSearchShowAddressMap.class);

                                        Bundle b = new Bundle();
                                        b.putString("number", globalNumber);

                                        i.putExtras(b);

                                        loading.setVisibility(View.INVISIBLE);

                                        startActivity(i);

                                    }
                                });

                                // Cancel and purge stop further ticks. Setting t to null makes the
                                // next lookup build a new Timer.
                                if (t != null) {
                                    t.cancel();
                                    t.purge();
                                    t = null;
                                }

                                Log.d("fmfu", "true done");
                            }
                        }

                        else if (!globalResultReturn && counter >= 5) {

                            // Reached on the tick where counter is 5, after five failed polled
                            // attempts.
                            Log.d("fmfu_data", "timeout");

                            if (t != null) {
                                t.cancel();
                                t.purge();
                                t = null;
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // setUpDialog must run before show because it creates
                                    // alertDialog.
                                    setUpDialog();
                                    alertDialog.show();
                                }
                            });

                        }

                        // Increments after every tick, including the one that succeeds or times
                        // out.
                        counter++;

                    }
                });
            }
        };


        // Ten-second countdown with one-second ticks that only log. Its callbacks run on the
        // looper of the thread that creates it, which is the handler thread when reached from
        // BackgroundLoad.
        countDownTimer = new CountDownTimer(10*1000, 1*1000) {


            public void onTick(long millisUntilFinished) {
                Log.d("fmuf_timer", "tenontick");
            }


            public void onFinish() {
                // This is the first lookup, made once the ten seconds have passed.
                globalResultReturn = FMFUConfig.getLocateByReference(FMFUSearchShowAddress.this, globalAddressID, globalNumber);
                Log.d("haha", "globalResultReturn: " + globalResultReturn + " counter " +  counter);
                Log.d("fmfu_data", "ten sec finished");

                if (!globalResultReturn) {
                    // Starts polling: the first attempt comes 5 s from now, then one every 5 s.
                    t.schedule(task, 5*1000, 5*1000);
                }
                else {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            Intent i = new Intent(FMFUSearchShowAddress.this, FMFUSearchShowAddressMap.class);

                            Bundle b = new Bundle();
                            b.putString("number", globalNumber);

                            i.putExtras(b);

                            loading.setVisibility(View.INVISIBLE);

                            startActivity(i);

                        }
                    });

                    // Success on the first lookup also releases the timer, so the unscheduled task
                    // never runs.
                    if (t != null) {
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
                // Either timer may never have been created, or t may already have been released
                // after a success or timeout, so both are checked for null.
                if (countDownTimer != null) countDownTimer.cancel();
                if (t != null) t.cancel();
            }
        });
    }

    /**
     * Hides loading and builds a dialog with a fixed timeout message whose OK button only
     * dismisses it. It is called on the UI thread from the timeout path.
     */
    public void setUpDialog() {
        loading.setVisibility(View.INVISIBLE);
        alertDialog = new MyAlertDialog(this);

        alertDialog.setMessage("server timeout");
        alertDialog.setButton(
                getResources().getString(R.string.popup_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
    }


}
