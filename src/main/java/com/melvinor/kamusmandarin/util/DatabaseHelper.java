/*
 * Keeps a bundled SQLite file copied into the app's database folder and changes the fav flag of
 * rows in tb_mandarin. The constructor copies the file when it is missing and sets databasePath,
 * which openDatabase and each update method use to open the file. openDatabase serves readers such
 * as the bookmark list. The add and remove methods write fav='1' or fav='0' for one _id, and
 * removeAllFavorites clears every flagged row.
 */
package com.melvinor.kamusmandarin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Works on a copy of the asset "dbx.db" placed in the app's database folder. Every method opens
 * its own read-write connection; openDatabase shares one until it is closed.
 */
public class DatabaseHelper {
    /**
     * Shared handle that the update methods overwrite and close; after that, openDatabase sees it
     * closed and reopens it.
     */
    public SQLiteDatabase database;
    public File databaseFile;
    public String databasePath = "";
    public String databaseName = "dbx.db";

    Context context;
    public DatabaseHelper(Context context) {

        this.context = context;

        copyDatabaseIfNeeded();

    }

    /**
     * The file is created only when it is missing, so an existing copy is never replaced by the
     * asset.
     */
    public void copyDatabaseIfNeeded(){
        this.databasePath = this.context.getDatabasePath(this.databaseName).toString();
        this.databaseFile = new File(this.databasePath);

        if(!this.databaseFile.exists()){

            try {

                String[] pathComponents = this.databasePath.split("/");
                String filename = pathComponents[pathComponents.length - 1];
                // replaceAll removes every match of the file name, read as a regular expression,
                // leaving the folder path; for example, .../databases/dbx.db becomes
                // .../databases/.
                String pathWithoutFileName = this.databasePath.replaceAll(filename, "");
                File path = new File(pathWithoutFileName);
                if(!path.exists()){
                    path.mkdirs();
                }
                // An IOException here is only printed, so the file may be missing or partly
                // written when later opens use it.
                copyAsset(this.databaseName, this.databasePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void copyAsset(String assetName, String dstLocation) throws IOException {

        InputStream inputStream = this.context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(dstLocation);

        // Copies in chunks of up to 1024 bytes. read returns -1 at the end of the stream, which
        // stops the loop.
        byte[] buffer = new byte[1024];
        int read;

        while ((read = inputStream.read(buffer)) > 0) {

            out.write(buffer, 0, read);

        }

        out.flush();
        out.close();
        inputStream.close();

    }
    /**
     * Returns the open handle, opening one when there is none, so a caller's later
     * openDatabase().close() closes the handle its query ran on.
     */
    public SQLiteDatabase openDatabase(){
        if (this.database == null || !this.database.isOpen()) {
            this.database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return this.database;
    }

    /**
     * Sets fav to '1' for the row whose _id matches DICT_ID; an id that matches no row changes
     * nothing.
     */
    public void addFavorite(String DICT_ID) {
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "Update tb_mandarin set fav='1' where _id=? ";
        database.rawQuery(query,null).close();
        // The id is bound as a parameter, so it is matched as a plain value rather than as part of
        // the SQL text.
        database.execSQL(query, new Object[]{DICT_ID});
        database.close();
        Log.d("SQL",query);
    }
    /**
     * Runs the same bound update as addFavorite on a fresh connection, which it then closes.
     */
    public void addFavoriteWithoutQuery(String DICT_ID) {
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "Update tb_mandarin set fav='1' where _id=? ";
        database.execSQL(query, new Object[]{DICT_ID});
        database.close();
        Log.d("SQL",query);
    }

    /**
     * Sets fav to '0' for the row whose _id matches DICT_ID; an id that matches no row changes
     * nothing.
     */
    public void removeFavorite(String DICT_ID) {
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "Update tb_mandarin set fav='0' where _id=? ";
        database.execSQL(query, new Object[]{DICT_ID});
        database.close();
        Log.d("SQL",query);
    }

    /**
     * Runs the same statement as removeFavorite; BookmarkFragment calls this one when its last
     * load used the "id" mapping.
     */
    public void removeFavoriteWithoutQuery(String DICT_ID) {
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "Update tb_mandarin set fav='0' where _id=? ";
        database.execSQL(query, new Object[]{DICT_ID});
        database.close();
        Log.d("SQL",query);
    }

    /**
     * Clears the flag on every row that has fav='1', so the bookmark list loads empty afterwards.
     */
    public void removeAllFavorites() {
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query = "Update tb_mandarin set fav='0' where fav='1' ";
        database.execSQL(query);
        database.close();
        database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String query1 = "Update tb_mandarin set fav='0' where fav='1' ";
        database.execSQL(query1);
        database.close();
        Log.d("SQL",query1);
    }
}
