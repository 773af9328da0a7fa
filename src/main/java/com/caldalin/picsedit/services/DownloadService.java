/*
 * Fetches one JSON document over the network and copies its "NameArt" and "FontStore" arrays into
 * two SQLite tables, then stops itself. onCreate builds the preference, database and Volley
 * objects and calls getData, which only queues a GET request. The response listener stores both
 * arrays in fields and starts a DecodeLatestData task for "NameArt". When that task finishes, its
 * onPostExecute starts a second task for "FontStore" from the stored jsonFontStore field, and the
 * end of that second task stops the service. The two tasks therefore never overlap.
 */
package com.caldalin.picsedit.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.adapter.DatabaseAdapter;
import com.caldalin.picsedit.exit.services.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    String TodayTrandingSuccess, AppDataSuccess;
    public String CurveMastersuccess = "1";
    AppPrefs objPref;
    DatabaseAdapter objDb;
    public static String email = "";
    public static String name = "";
    ConnectionDetector cd;
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Volley Varriable
     **/
    private static final String TAG_REQUEST = "MY_TAG";

    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    /**
     * jsonFontStore carries the second array from the network response to the onPostExecute of the
     * first decode task, so it must be set before that task ends.
     */
    JSONArray jsonNameArt, jsonFontStore;
    JSONArray jsonAppData;
    JSONObject responseAppData;
    /**
     * Database Objects
     */
    SQLiteDatabase myDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        // Returns at once; the response or error arrives later on the main thread through the
        // listeners in getData.
        getData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");


        super.onDestroy();
        stopSelf();
    }

    private void getData() {
        // The URL is the stored download base joined directly to the stored file name, with no
        // separator added between them.
        Uri.Builder builder = Uri.parse(objPref.getDownloadURL() + objPref.getFileName())
                .buildUpon();
        jsonObjRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Both keys must be present; if either lookup throws, the catch only logs it,
                    // no decode task starts and stopSelf is not called on this path.
                    jsonNameArt = response.getJSONArray("NameArt");
                    jsonFontStore = response.getJSONArray("FontStore");
                    new DecodeLatestData(jsonNameArt, "NameArt").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error ends the refresh: no decode task starts and the service stops.
                stopSelf();
            }
        });

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets queued requests with this tag be cancelled together through the queue.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);

    }


    /**
     * One task fills one table; the type string picks the table and decides in onPostExecute
     * whether to chain the next task or stop. Arguments passed to execute are ignored, because the
     * array comes from the constructor.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArray, jsonArr, jsonArrayABC, jsonArrayStickerFonts, jsonArrayDir;
        String type;

        public DecodeLatestData(JSONArray jsonArrayABC, String type) {
            jsonArr = jsonArrayABC;
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Object... params) {
            JSONObject jsonObject;
            try {
                // Each task opens its own handle into the shared field and the finally block
                // closes it, which works because the second task only starts after the first has
                // finished.
                myDatabase = DownloadService.this.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("NameArt")) {
                    // The table is rebuilt only when its row count differs from the number of
                    // array entries. Rows are added per font, not per category, so 3 categories
                    // with 4 fonts each can add 12 rows, and the next run compares 12 with 3.
                    if (objDb.getNoOfRecord("NameArtMaster") != jsonArr.length()) {
                        objDb.DeleteAllRecord("NameArtMaster");
                        String Sql = "INSERT INTO NameArtMaster(CategoryName,Fonts) VALUES (?,?);";
                        // One prepared statement is compiled and reused for every insert inside a
                        // single transaction, with its bindings cleared before each row.
                        SQLiteStatement statementSQL = myDatabase.compileStatement(Sql);
                        myDatabase.beginTransaction();
                        try {
                            for (int ii = 0; ii < jsonArr.length(); ii++) {
                                jsonObject = jsonArr.getJSONObject(ii);
                                statementSQL.clearBindings();
                                jsonArrayStickerFonts = jsonObject.getJSONArray("Fonts");

                                for (int j = 0; j < jsonArrayStickerFonts.length(); j++) {
                                    String fontName = jsonArrayStickerFonts.get(j).toString();
                                    long CheckID = 0l;
                                    // A nonzero result skips this font and only logs it; zero
                                    // inserts a (CategoryName, font) row.
                                    CheckID = objDb.CheckStickersRecord(fontName, myDatabase);
                                    if (!(CheckID != 0l)) {
                                        statementSQL.bindString(1, jsonObject.getString("CategoryName"));
                                        statementSQL.bindString(2, jsonArrayStickerFonts.get(j).toString());
                                        statementSQL.execute();
                                    } else {
                                        Log.e("Record Found", "Recoard Found " + fontName);
                                    }
                                }
                            }
                            // On an empty array, index -1 throws here and the inner catch handles
                            // it.
                            Log.e("CategoryName ", " :: " + jsonArr.getJSONObject(jsonArr.length() - 1).getString("CategoryName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("FontStore")) {
                    if (objDb.getNoOfRecord("FontStoreMaster") != jsonArr.length()) {
                        objDb.DeleteAllRecord("FontStoreMaster");
                        String Sql = "INSERT INTO FontStoreMaster(Fonts) VALUES (?);";
                        SQLiteStatement statementSQL = myDatabase.compileStatement(Sql);
                        myDatabase.beginTransaction();
                        try {
                            for (int ii = 0; ii < jsonArr.length(); ii++) {
                                jsonObject = jsonArr.getJSONObject(ii);
                                statementSQL.clearBindings();
                                // The duplicate check uses the whole entry's text, while the
                                // inserted value is the entry's "Font" field.
                                String fontName = jsonArr.get(ii).toString();
                                long CheckID = 0l;
                                CheckID = objDb.CheckStickersRecord(fontName, myDatabase);
                                if (!(CheckID != 0l)) {
                                    statementSQL.bindString(1, jsonObject.getString("Font"));
                                    statementSQL.execute();
                                } else {
                                    Log.e("Record Found", "Recoard Found " + fontName);
                                }
                            }
                            Log.e("FontStore ", " :: " + jsonArr.getJSONObject(jsonArr.length() - 1).getString("Font"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // "NameArt" chains the "FontStore" task; any other type ends the service.
            if (type.equalsIgnoreCase("NameArt")) {
                new DecodeLatestData(jsonFontStore, "FontStore").execute();
            } else if (type.equalsIgnoreCase("FontStore")) {
                stopSelf();
            } else {
                stopSelf();
            }
        }
    }
}
