/*
 * Keeps four tables in a private SQLite file and reads row counts, category groups and font names
 * back from them. Each method reopens the file through the shared static context, runs one
 * statement and closes the handle in its finally block, so no connection stays open between calls.
 * Errors are printed and swallowed, which leaves 0 or an empty list as the result. The tables
 * exist only after createDatabase has run; a read before that fails and returns the default.
 */
package com.caldalin.picsedit.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldalin.picsedit.bean.NameArtBeen;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {
    public static String DATABASE_NAME = "Shayari.db";
    /**
     * No table declares a key or a unique constraint, so the same row can be stored any number of
     * times.
     */
    private static final String CREATE_AppMaster ="CREATE TABLE IF NOT EXISTS " + "AppMaster"+"(" +"AMID" + " INTEGER, " + "DAID" + " INTEGER ," +"PackageName"+ " Text, " +"AppName" + " Text, "+"IconPath" +" Text, "+"FullScreenPath"+" Text, "+"Category"+" Text, "+ "Status" +" Text" + ");";
    private static final String CREATE_TodayTrandingMaster ="CREATE TABLE IF NOT EXISTS " + "TodayTrandingMaster"+"(" +"TTID" + " INTEGER, " + "AMID"+ " INTEGER" + ");";
    /**
     * The column order, CategoryName then Fonts, is what maps getString(0) and getString(1) to the
     * bean's category and fonts in the readers below.
     */
    private static final String CREATE_NameArtMaster="CREATE TABLE IF NOT EXISTS " + "NameArtMaster"+"(" +"CategoryName" + " TEXT, " + "Fonts"+ " TEXT" + ");";
    private static final String CREATE_FontStoreMaster="CREATE TABLE IF NOT EXISTS " + "FontStoreMaster"+"(" +"Fonts" + " TEXT" + ");";
    /**
     * Static, so each new adapter replaces the context that every instance uses; myDatabase is
     * likewise one handle shared by all instances.
     */
    private static Context context;
    public String TAG="DatabaseAdapter1";
    static SQLiteDatabase myDatabase=null;
    public DatabaseAdapter(Context context) {
        this.context=context;
    }

    public void createDatabase() {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG,"Step 1");
            // IF NOT EXISTS makes repeat calls harmless, so this can run at every start without
            // dropping stored rows.
            myDatabase.execSQL(CREATE_AppMaster);
            myDatabase.execSQL(CREATE_TodayTrandingMaster);
            myDatabase.execSQL(CREATE_NameArtMaster);
            myDatabase.execSQL(CREATE_FontStoreMaster);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
    }

    /**
     * Counts NameArtMaster rows by selecting all of them and reading the cursor's row count;
     * returns 0 if the query fails.
     */
    public int getPIPMasterSize(){
        int size=0;
        try{
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String strSQL="SELECT * FROM "+ "NameArtMaster";
            Cursor cs=myDatabase.rawQuery(strSQL,null);
            size=cs.getCount();
            cs.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return size;
    }


    /**
     * Counts NameArtMaster rows whose Fonts equals the argument, using a handle the caller opened;
     * String.valueOf turns a null argument into the text "null", which is then matched literally.
     */
    public int CheckStickersRecord(String Fonts, SQLiteDatabase db) {
        int cnt=0;
        String strSQL = "SELECT * FROM NameArtMaster WHERE Fonts =?";
        try{
            Cursor curCount = db.rawQuery(strSQL, new String[]{String.valueOf(Fonts)});
            cnt=curCount.getCount();
            curCount.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return cnt;
    }
    /**
     * The table name is spliced into the SQL, so it must be one of the tables created above; any
     * other name makes rawQuery throw and 0 is returned.
     */
    public int getNoOfRecord(String strTableName){
        int cnt=0;
        String strSQL = "SELECT * FROM "+strTableName;
        try{
        myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor curCount = myDatabase.rawQuery(strSQL, null);
        cnt=curCount.getCount();
        curCount.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return cnt;
    }
    /**
     * Empties the named table but keeps its definition; as in getNoOfRecord, an unknown name is
     * only logged.
     */
    public void DeleteAllRecord(String TableName){
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String strSQL = "DELETE FROM "+TableName;
            myDatabase.execSQL(strSQL);
        }catch (Exception e){
        e.printStackTrace();
        }finally {
        myDatabase.close();
        }
    }
    /**
     * GROUP BY gives one row per distinct CategoryName, and SQLite fills the ungrouped Fonts
     * column from one of that group's rows. Rows (Love, a), (Love, b), (Sad, c) yield two beans:
     * Love with a or b, and Sad with c.
     */
    public Collection<? extends NameArtBeen> getAllCategoruName() {
        ArrayList<NameArtBeen>nameArtBeenArrayList=new ArrayList<NameArtBeen>();
        try{
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String strSQL="SELECT * FROM "+ "NameArtMaster "+"GROUP BY "+"CategoryName";
            Cursor cs=myDatabase.rawQuery(strSQL,null);
            while (cs.moveToNext()){
                NameArtBeen nameArtBeen=new NameArtBeen(cs.getString(0),cs.getString(1));
                nameArtBeenArrayList.add(nameArtBeen);
            }
            cs.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return nameArtBeenArrayList;

    }

    public Collection<? extends String> getAllFontsStoreName() {
        ArrayList<String>FontsStoreName=new ArrayList<String>();
        try{
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String strSQL="SELECT * FROM "+ "FontStoreMaster";
            Cursor cs=myDatabase.rawQuery(strSQL,null);
            while (cs.moveToNext()){
                FontsStoreName.add(cs.getString(0));
            }
            cs.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return FontsStoreName;

    }

    /**
     * Returns one bean per NameArtMaster row of the given category; a category with three fonts
     * yields three beans, an unknown one an empty list.
     */
    public Collection<? extends NameArtBeen> getAllThemeByCategoryName(String mainCategoryName) {
        ArrayList<NameArtBeen>nameArtBeenArrayList=new ArrayList<NameArtBeen>();
        String strSQL="SELECT * FROM "+ "NameArtMaster WHERE CategoryName = ?";

        try{
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor cs=myDatabase.rawQuery(strSQL,new String[]{String.valueOf(mainCategoryName)});
            while (cs.moveToNext()){
                NameArtBeen nameArtBeen=new NameArtBeen(cs.getString(0),cs.getString(1));
                nameArtBeenArrayList.add(nameArtBeen);
            }
            cs.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            myDatabase.close();
        }
        return nameArtBeenArrayList;
    }
}
