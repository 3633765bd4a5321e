/*
 * Saves folio state to a SQLite table with one row per folio id, and reads part of it back.
 * persist writes every column of each folio with INSERT OR REPLACE inside one transaction, and
 * remove deletes a folio's row. restore reads only the scroll position and entitlement columns
 * back into a folio, through the modification key. Android's unchecked SQLException is rethrown as
 * the checked java.sql.SQLException, so callers handle one declared type.
 */
package air.ua.moirebenok.A001.persistence;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.ScrollPosition;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;
import air.ua.moirebenok.A001.utils.ModificationKey;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Keeps the state of folios in SQLite, one row per folio id. */
@Singleton
public class PersistenceManager extends SQLiteOpenHelper
{
    @Inject
    public PersistenceManager()
    {
        // Opens library.db through the application context at schema version 1, with the default
        // cursor factory.
        super(MainApplication.getAppContext(), "library.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is the primary key, which lets INSERT OR REPLACE in persist overwrite a folio's
        // earlier row instead of adding a second one.
        db.execSQL("CREATE TABLE folio (id TEXT PRIMARY KEY, volume TEXT, installed INTEGER, viewable INTEGER,"
            + " focus_index INTEGER, entitlement_type TEXT, subscriber_id TEXT, subscriber_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /** Stores the folios' state in one transaction. A folio at its beginning stores no position. */
    public void persist(Collection<Folio> folios) throws SQLException
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction makes the rows of all folios appear together. If the write for any
            // folio throws, none of this call's writes are kept.
            db.beginTransaction();
            try
            {
                for (Folio folio : folios)
                {
                    ScrollPosition position = folio.getScrollPosition();
                    // Values follow the table's column order. A folio at BEGINNING stores a null
                    // focus_index. ScrollPosition equality is identity, so a newly built position
                    // at index 0 is stored as 0, not null.
                    db.execSQL("INSERT OR REPLACE INTO folio VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { folio.getId(),
                        folio.getVolumeId(), folio.isInstalled(), folio.isViewable(),
                        position == ScrollPosition.BEGINNING ? null : position.getFocusIndex(),
                        folio.getEntitlementType(), folio.getSubscriberId(), folio.getSubscriberType() });
                }
                // Without this mark, endTransaction rolls back every row written above.
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch (android.database.SQLException e)
        {
            // Wraps the unchecked Android exception in the checked java.sql exception that this
            // method declares.
            throw new SQLException(e);
        }
    }

    public void remove(Folio folio) throws SQLException
    {
        try
        {
            getWritableDatabase().execSQL("DELETE FROM folio WHERE id = ?", new Object[] { folio.getId() });
        }
        catch (android.database.SQLException e)
        {
            throw new SQLException(e);
        }
    }

    /**
     * Gives a folio its stored scroll position and entitlement. Volume, installed and viewable
     * are set by whoever finds the folio on storage.
     */
    public void restore(ModificationKey key, Folio folio) throws SQLException
    {
        try
        {
            Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT focus_index, entitlement_type, subscriber_id, subscriber_type FROM folio WHERE id = ?",
                new String[] { folio.getId() });
            try
            {
                // If there is no row for this id, the folio is left unchanged.
                if (cursor.moveToFirst())
                {
                    // A null focus_index means the folio was saved at its beginning, so its
                    // current scroll position is left as it is.
                    if (!cursor.isNull(0))
                    {
                        folio.setScrollPosition(key, new ScrollPosition(cursor.getInt(0)));
                    }
                    // The descriptor carries only the entitlement columns plus the id. The volume
                    // and flag columns that persist writes are not read back here.
                    FolioDescriptor descriptor = new FolioDescriptor();
                    descriptor.id = folio.getId();
                    descriptor.entitlementType = cursor.getString(1);
                    descriptor.subscriberId = cursor.getString(2);
                    descriptor.subscriberType = cursor.getString(3);
                    folio.updateWith(key, descriptor);
                }
            }
            finally
            {
                // The cursor is closed even when reading a column throws.
                cursor.close();
            }
        }
        catch (android.database.SQLException e)
        {
            throw new SQLException(e);
        }
    }
}
