/*
 * Runs the launch screen: it sets up preferences, the local database and the shared app lists,
 * starts a settings service, and then either fetches remote data (online) or opens MainActivity
 * after a short delay (offline). On a first run, marked by an empty PIP master table, it posts the
 * package name to a server and generates keys in a background task. When that task ends, it copies
 * the bundled "data" assets to external storage and downloads the NameArt and FontStore lists,
 * which a chain of background tasks writes into database tables. The string flags writeflag and
 * decflag hold BindData back until both the asset copy and the decode have ended. In parallel, the
 * other-apps list is fetched and may replace the AllApp table; its success, error and empty cases
 * all end in callHome.
 */
package com.caldalin.picsedit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldalin.picsedit.DHKeyAgreement;
import com.caldalin.picsedit.DatabaseAdapter1;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.Utils.BASEKey;
import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.bean.DataModel;
import com.caldalin.picsedit.bean.NameArtBeen;
import com.caldalin.picsedit.bean.TopCollectionBeen;
import com.caldalin.picsedit.exit.services.Common;
import com.caldalin.picsedit.exit.services.ConnectionDetector;
import com.caldalin.picsedit.exit.services.SettingService;
import com.caldalin.picsedit.services.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    /**
     * Checked once in onCreate to choose between fetching data and going straight to the main
     * screen.
     */
    ConnectionDetector cd;

    public static String name = "";
    public static String email = "";

    /* Decode Json Data - Start */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * One Volley queue for this activity; every request built here is tagged TAG_REQUEST and added
     * to it.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Holds the app-list response between the Volley listener and startDecodingAppSettingData,
     * which reads its "more_app" array.
     */
    JSONObject responseAppData;
    /**
     * Reused by each request builder; each request is queued before the field is overwritten, so
     * it refers only to the latest one built.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * requestBody carries the JSON that getDataSetDown's getBody override sends.
     */
    String requestBody, AppDataSuccess, TodayTrandingSuccess;

    AppPrefs objPref;
    /**
     * Both arrays are set together by getData's listener; jsonFontStore is read later, when the
     * NameArt decode pass ends.
     */
    JSONArray jsonNameArt, jsonFontStore;
    JSONArray jsonAppData;

    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Opened in doInBackground and closed in finally by each decode task. Tasks started with
     * execute() run one at a time on AsyncTask's default serial executor, so the tasks here take
     * turns with this field.
     */
    SQLiteDatabase myDatabase;
    /**
     * objDb supplies the counts and lists read on the main thread; objDb1 supplies the stored app
     * list that the server's list is compared with.
     */
    DatabaseAdapter objDb;
    DatabaseAdapter1 objDb1;

    /**
     * Kept as the strings "true"/"false". copyAssets sets writeflag and the FontStore pass sets
     * decflag; whichever finishes second sees both set and calls BindData.
     */
    String decflag = "false", writeflag = "false";

    /* Decode Json Data - End */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objPref = new AppPrefs(this);
        // The save directory is read here and again after key generation; copyAssets builds its
        // target folder from it.
        CommonUtilities.SDCardPath = objPref.getSaveDirURL();
        cd = new ConnectionDetector(this);

        /* Volley Feteching Data - Start */
        mVolleyQueue = Volley.newRequestQueue(Splash.this);
        objDb = new DatabaseAdapter(Splash.this);
        // The database is created before loadData counts rows in the PIP master table.
        objDb.createDatabase();
        objDb1 = new DatabaseAdapter1(this);
        // Runs on its own; nothing in this class waits for its result.
        new BASE_AGREEMENT_CIPHER().execute();
        /* Volley Feteching Data - End */
        try {
            // The shared app lists start empty on every launch.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

        } catch (Exception e) {

        }
        // The settings service starts whether or not the device is online.
        Intent myIntent = new Intent(this, SettingService.class);
        startService(myIntent);

        try {
            // Online, the data load and the app-list request run side by side, and only the
            // app-list path opens the main screen.
            if (cd.isConnectingToInternet()) {
                loadData();
                getAppSettingData();
                Log.e("Service", "Started from splash");

            } else {
                // Offline, no data is fetched and the main screen opens after the 500 ms delay.
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty PIP master table marks a first run: the download is reported, first-time loading is
     * marked done, and the key task starts; when that task ends it copies the assets and fetches
     * the data. On later runs the stored data is used at once: DownloadService starts and BindData
     * fills the top collection.
     */
    private void loadData() {
        if (objDb.getPIPMasterSize() == 0) {
            getDataSetDown();
            objPref.setIsFirstTimeLoading("false");
            new DHKEY_AGREEMENT_CIPHER().execute();
        } else {
            Log.e("Service", "Started from splash");
            Intent myIntent = new Intent(this, DownloadService.class);
            startService(myIntent);
            BindData();
        }
    }

    // Get Latest Data from server
    private void getData() {
        // The URL is the stored download base plus the stored file name, both read from AppPrefs.
        Uri.Builder builder = Uri.parse(objPref.getDownloadURL() + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both arrays are read before decoding starts. If either is missing, the
                    // JSONException skips the decode, and BindData is not reached from this path.
                    jsonNameArt = response.getJSONArray("NameArt");
                    jsonFontStore = response.getJSONArray("FontStore");
                    // Only NameArt is decoded here; that task's onPostExecute starts the FontStore
                    // pass with jsonFontStore.
                    new DecodeLatestData(jsonNameArt, "NameArt").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 30000 ms timeout, one retry and a backoff multiplier of 1.0, so a failing request takes
        // up to about two timeouts.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    // Opens the main screen after a short delay
    public void callHome() {
        // The Handler is created on the main thread, so the Runnable runs there after 500 ms;
        // finish removes the splash before the slide transition is applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Splash.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);

    }

    /**
     * API : Sends this app's package name to the server
     * Method : getDataSetDown()
     */
    private void getDataSetDown() {
        // The body {"aId": package name} is kept in requestBody, because the request itself is
        // created with a null JSON body.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder builder = Uri.parse("http://api.example/appAdmin/index.php/api/setdownload").buildUpon();
        // A successful response is ignored; only the error path reads anything.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a ServerError that carries a response body is parsed; other errors are
                // dropped silently.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Marks the body as JSON so the server parses the aId field.
                return "application/json; charset=utf-8";
            }
        };
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Lists the "data" asset folder and records each file in CommonUtilities.videoArrayList as a
     * DataModel with the prefix "data/". It then copies each file into the temp folder under the
     * save directory on external storage. Files already there are left alone, so repeated runs
     * copy only missing files.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        // The list is rebuilt from scratch on each call.
        CommonUtilities.videoArrayList = new ArrayList<>();
        try {
            files = assetManager.list("data");
            for (String filename : files) {
                CommonUtilities.videoArrayList.add(new DataModel("data/", filename));
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("data/" + filename);
                // Target folder: external storage root + SDCardPath + AssFonts + "temp/", created
                // with any missing parents.
                File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/");
                if (!outFile.exists())
                    outFile.mkdirs();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/";

                outFile = new File(path, filename);
                // An existing file is skipped, and its asset stream is still closed.
                if (!outFile.exists()) {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } else {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
        // Set after the loop even when some files failed, because each failure is only logged.
        writeflag = "true";
        if (writeflag.equals("true") && decflag.equals("true"))
            BindData();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes the streams,
     * which the caller does.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Builds a shuffled list of up to 100 top collection entries
    public void BindData() {
        try {
            CommonUtilities.arrayListTopCollection = new ArrayList<>();
            ArrayList<NameArtBeen> arrayListCategory = new ArrayList<>();
            ArrayList<NameArtBeen> arrayListThems = new ArrayList<>();
            ArrayList<String> alphabet = new ArrayList<>();

            arrayListCategory.addAll(objDb.getAllCategoruName());

            // Shuffling the categories changes which ones fill the 100 slots on each launch.
            Collections.shuffle(arrayListCategory);

            arrayListThems = new ArrayList<>();

            String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

            // Fills alphabet with one-letter strings "A" through "Z".
            for (int i = 0; i < alpha.length(); i++) {
                alphabet.add(String.valueOf(alpha.charAt(i)));
            }
            int counter = 0;
            // counter counts entries across all categories and stops every loop level at 100.
            for (int i = 0; i < arrayListCategory.size() && counter < 100; i++) {
                String category = arrayListCategory.get(i).getCategoryName();

                // Only this category's fonts, so each entry pairs a category with one of its own fonts.
                arrayListThems.clear();
                // The list is cleared and reloaded for each category, so entries never pick fonts
                // from earlier categories.
                arrayListThems.addAll(objDb.getAllThemeByCategoryName(category));
                int totThems = arrayListThems.size();

                if (counter >= 100)
                    break;

                for (int j = 0; j < totThems && counter < 100; j++) {

                    // Reshuffled once per font, so all ten themes of one font share the same first
                    // letter, alphabet.get(0).
                    Collections.shuffle(alphabet);

                    // k runs 1 to 10, giving Theme1 to Theme10, and counter rises with k, so the
                    // cap is checked at every entry. Example: three categories with four fonts
                    // each give 10 entries per font and 40 per category. The first two categories
                    // give 80, and the third category's first two fonts give the last 20, stopping
                    // at 100.
                    for (int k = 1; k <= 10 && counter < 100; k++, counter++) {
                        int cnt = k;
                        String font = arrayListThems.get(j).getFonts();
                        String theme = cnt + "";
                        Log.e("Alpha : ", "" + alphabet.get(j));
                        String alphaTxt = alphabet.get(0);
                        theme = "Theme" + theme;
                        // The font name is trimmed before it is stored, so surrounding spaces from
                        // the database are dropped.
                        CommonUtilities.arrayListTopCollection.add(new TopCollectionBeen(category, font.trim(), theme, alphaTxt));
                    }


                }
            }


            Log.e("Size : ", CommonUtilities.arrayListTopCollection.size() + "");
            // The final shuffle mixes categories and themes across the whole list.
            Collections.shuffle(CommonUtilities.arrayListTopCollection);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API : This API is for getting List of Applcation
     * Method : getAppSettingData()
     */
    private void getAppSettingData() {
        // Fetches the other-apps list with GET; the response is decoded as type "AppMaster".
        Uri.Builder builder = Uri.parse("http://moreapps.example/more_app.php").buildUpon();
        Log.e("URl ", "http://moreapps.example/more_app.php");

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            responseAppData = response;
                            // The response is kept in a field because startDecodingAppSettingData
                            // reads it from there.
                            startDecodingAppSettingData("AppMaster");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the other apps' list the app still moves on to the main screen.
                callHome();
            }
        });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }


    /*Method : startDecodingAppSettingData()
    * Decoding Json And store data into AllApp Table
    * */
    public void startDecodingAppSettingData(String type) {
        // Example: the server sends 12 apps. With 12 stored rows, the main screen opens at once;
        // with 10 stored rows, the table is replaced, and DecodeAppSettingData opens the main
        // screen when it ends.
        try {
            // An empty or missing "more_app" array keeps the stored rows and opens the main screen.
            if (responseAppData.getJSONArray("more_app").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("more_app");
                // The rows are replaced only when the server's app count differs from the local
                // row count. With equal counts, the stored rows are kept and the app moves on to
                // the main screen.
                if (jsonAppData.length() != objDb1.getAppdata().size()) {
                    DecodeAppSettingData decodeAppSettingData = new DecodeAppSettingData(jsonAppData, type);
                    decodeAppSettingData.execute();
                } else {
                    callHome();
                }
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A JSON or database error here still moves on to the main screen.
            callHome();
        }
    }

    /*AsyncTask : DecodeAppSettingData
     * Decoding Json And store data into AllApp Table
     * */

    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        /**
         * The server's more_app array, written row by row in doInBackground.
         */
        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Opens the same database file DatabaseAdapter uses, by its name; finally closes
                // it.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                String sqlInsertNote = "INSERT INTO " + "AllApp" + "(AppName,Short_description ,IconPath , Download ,Rating ,Pack_name )" + " VALUES (?,?,?,?,?,?);";
                // Compiled once and rebound for every row.
                SQLiteStatement stmt = myDatabase.compileStatement(sqlInsertNote);

                // The delete and all inserts share one transaction. An error inside the loop is
                // caught within it, so the delete and the rows inserted before the error are still
                // committed.
                myDatabase.beginTransaction();
                try {
                    // The server's list replaces the stored one, so no app is stored twice.
                    myDatabase.delete("AllApp", null, null);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonItem = jsonArr.getJSONObject(i);
                        stmt.clearBindings();
                        // Maps application_name to AppName, short_description to
                        // Short_description, logo to IconPath, download to Download, rating to
                        // Rating and package_name to Pack_name; getString throws when a key is
                        // missing.
                        stmt.bindString(1, jsonItem.getString("application_name"));
                        stmt.bindString(2, jsonItem.getString("short_description"));
                        stmt.bindString(3, jsonItem.getString("logo"));
                        stmt.bindString(4, jsonItem.getString("download"));
                        stmt.bindString(5, jsonItem.getString("rating"));
                        stmt.bindString(6, jsonItem.getString("package_name"));
                        stmt.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the insert and opens the main screen.
            callHome();
        }
    }

    /**
     * Writes one downloaded array into NameArtMaster or FontStoreMaster, chosen by type, then
     * chains on the main thread: the NameArt pass starts the FontStore pass, and the FontStore
     * pass may start BindData.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr, jsonArraySticker, jsonArrayABC, jsonArray, jsonArrayDir;
        String type;

        public DecodeLatestData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                String sqlInsertNote;
                SQLiteStatement stmt;
                JSONObject jsonItem;
                // NameArt makes one row per font per category. Example:
                // {"CategoryName":"X","Fonts":["a","b"]} gives the rows (X,a) and (X,b). Rows are
                // appended; the table is not cleared first.
                if (type.equalsIgnoreCase("NameArt")) {
                    sqlInsertNote = "INSERT INTO NameArtMaster(CategoryName,Fonts) VALUES (?,?);";
                    stmt = myDatabase.compileStatement(sqlInsertNote);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonItem = jsonArr.getJSONObject(i);
                            stmt.clearBindings();
                            jsonArraySticker = jsonItem.getJSONArray("Fonts");
                            for (int k = 0; k < jsonArraySticker.length(); k++) {
                                // Both values are bound before every execute, so each row gets the
                                // current category and font.
                                stmt.bindString(1, jsonItem.getString("CategoryName"));
                                stmt.bindString(2, jsonArraySticker.get(k).toString());
                                stmt.execute();
                            }
                        }
                        Log.e("CategoryName ", " :: " + jsonArr.getJSONObject(jsonArr.length() - 1).getString("CategoryName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("FontStore")) {
                    // FontStore makes one row per object, from its "Font" value.
                    sqlInsertNote = "INSERT INTO FontStoreMaster(Fonts) VALUES (?);";
                    stmt = myDatabase.compileStatement(sqlInsertNote);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonItem = jsonArr.getJSONObject(i);
                            stmt.clearBindings();
                            stmt.bindString(1, jsonItem.getString("Font"));
                            stmt.execute();
                        }
                        Log.e("FontStore ", " :: " + jsonArr.getJSONObject(jsonArr.length() - 1).getString("Font"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Commits the inserts of whichever branch ran, including rows written before a
                // caught error.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("NameArt")) {
                // jsonFontStore is the field that getData's listener set, so this pass uses the
                // same response as the NameArt pass.
                new DecodeLatestData(jsonFontStore, "FontStore").execute();
            } else if (type.equalsIgnoreCase("FontStore")) {
                // copyAssets ran on the main thread before getData queued its request, so
                // writeflag is already set when this runs.
                decflag = "true";
                if (writeflag.equals("true") && decflag.equals("true"))
                    BindData();
            } else {
                // Any other type goes straight to BindData.
                BindData();
            }
        }
    }


    /*DHKEY_AGREEMENT_CIPHER
    * Runs both DHKeyAgreement key generators in the background
    * */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... parms) {
            try {
                // Two key generators run with the same arguments, each in its own try block, so a
                // failure in the first does not stop the second.
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR
                        ("oauthentication_base64_hash128",
                                "MODE_BASE_64_PRIVATE",
                                getApplicationContext()
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                com.caldalin.picsedit.Utils.DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR
                        ("oauthentication_base64_hash128",
                                "MODE_BASE_64_PRIVATE",
                                getApplicationContext()
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reads the save directory from prefs again after key generation, before copyAssets
            // builds its path from it.
            CommonUtilities.SDCardPath = objPref.getSaveDirURL();
            Log.e("Save ", CommonUtilities.SDCardPath);
            // copyAssets finishes on the main thread before getData queues its request, which is
            // what makes writeflag the first flag set.
            copyAssets();
            getData();
        }
    }

    /*BASE_AGREEMENT_CIPHER
    * Runs the BASEKey key generator in the background
    * */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... parms) {
            try {
                // Started once from onCreate; a failure is only logged, and onPostExecute does
                // nothing beyond the base call.
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR
                        ("oauthentication_base64_hash64",
                                "MODE_BASE_24_PRIVATE",
                                getApplicationContext()
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
