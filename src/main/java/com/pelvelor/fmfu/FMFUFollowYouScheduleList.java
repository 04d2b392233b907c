/*
 * Lists the user's scheduled contacts and opens the schedule editor for a tapped row. onCreate
 * sets up the header and the list, shows the loading overlay and posts startSceneRunnable, which
 * runs BackgroundLoad 500 ms later. The task asks FMFUConfig to fetch the schedule list, reads it
 * back from the application object, pads a non-empty list to eight rows and builds the adapter.
 * onPostExecute then attaches that adapter. onItemClick uses the fetched list, by position, to
 * decide whether to open FMFUFollowYouScheduleSetScheduleDetails.
 */
package com.pelvelor.fmfu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.ui.ListAdapterFactory;

import java.util.ArrayList;

public class FMFUFollowYouScheduleList extends CommonBothActivity implements AdapterView.OnItemClickListener{
    ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectsList = null;
    /**
     * Used by onItemClick to look up a row. It is read from the same application getter as the
     * displayed list.
     */
    ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectsListOnClick = null;
    /**
     * Filler entry for padding; the same instance is added for every padded row.
     */
    FMFUContactUserObject fmfuContactUserObject = null;
    ListView listView;
    BackgroundLoad backgroundLoad;
    ListAdapterFactory.FMFUScheduleContactUserObjectListAdapter scheduleContactUserObjectListAdapter;
    /**
     * Created on the main thread along with the activity, so the posted runnable also runs on the
     * main thread, where AsyncTask.execute is called.
     */
    Handler startSceneHandler = new Handler ();
    Runnable startSceneRunnable = new Runnable() {
        @Override
        public void run() {
            backgroundLoad.execute();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_schedulelist);
        application = (FMFUApplication) getApplication();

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
        top_centre.setText(getResources().getString(R.string.follow_you_schedule_main_title));

        listView = (ListView)findViewById(R.id.listview);
        loading = (RelativeLayout)findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);

        // The runnable fires 500 ms later. onCreate finishes before any posted message is handled,
        // so backgroundLoad is already assigned on the next line by the time execute is called.
        startSceneHandler.postDelayed(startSceneRunnable, 500);
        backgroundLoad = new BackgroundLoad();
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Log.d("fmfu", "" + position);
        // Rows with an empty contact number do nothing. For any other row, only its position is
        // passed in the extras to the details screen.
        if(fmfuScheduleContactUserObjectsListOnClick.get(position).getContactnum().equals("")){
            Log.d("fmfu", "do nothing ");
        } else {
            Log.d("fmfu", "gogogogo");
            Intent intent = new Intent(FMFUFollowYouScheduleList.this ,FMFUFollowYouScheduleSetScheduleDetails.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /**
     * Opens FMFUFollowYouDetails with startActivity and does not finish this screen.
     */
    public void topLeft(View v){
        Intent intent = new Intent(FMFUFollowYouScheduleList.this ,FMFUFollowYouDetails.class);
        startActivity(intent);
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
            // getScheduledList fills the application's list as a side effect, and the next lines
            // read the result from there.
            FMFUConfig.getScheduledList(FMFUFollowYouScheduleList.this);
            fmfuScheduleContactUserObjectsList = application.getFmfuScheduleContactUserObjectsList();
            fmfuScheduleContactUserObjectsListOnClick = application.getFmfuScheduleContactUserObjectsList();
            fmfuContactUserObject = new FMFUContactUserObject();

            // A non-empty list is padded to eight rows with the filler. For example, three entries
            // become eight: three real ones plus five references to the same filler. A list of
            // eight or more is left as it is. A null result is replaced by an empty list, so the
            // adapter never gets null.
            if(fmfuScheduleContactUserObjectsList != null){
                if(fmfuScheduleContactUserObjectsList.size() != 0){
                    while(fmfuScheduleContactUserObjectsList.size()<8){
                        fmfuScheduleContactUserObjectsList.add(fmfuContactUserObject);
                    }
                }
            } else {
                fmfuScheduleContactUserObjectsList = new ArrayList<FMFUContactUserObject>();
                if(fmfuScheduleContactUserObjectsList.size() != 0){
                    while(fmfuScheduleContactUserObjectsList.size()<8){
                        fmfuScheduleContactUserObjectsList.add(fmfuContactUserObject);
                    }
                }
            }

            // The adapter is built here on the worker thread, but it is only attached to the
            // ListView in onPostExecute on the main thread.
            scheduleContactUserObjectListAdapter = ListAdapterFactory.createFMFUScheduleContactUserObjectListAdapter(
                    FMFUFollowYouScheduleList.this, fmfuScheduleContactUserObjectsList,listView);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the factory returns null, the list gets no adapter, but the overlay is hidden
            // either way.
            if(scheduleContactUserObjectListAdapter != null){
                listView.setAdapter(scheduleContactUserObjectListAdapter);
            }
            loading.setVisibility(View.INVISIBLE);
        }
    }

}
