/*
 * Maps PelriTecGoogleBean objects to rows of a seven-column SQLite table for greenDAO. Four places
 * follow one column order: the Properties ordinals, the columns in createTable, the bind slots in
 * bindValues and the cursor offsets in readEntity. That order is id, purchase data, signature,
 * SKU, pelritec, token, payload, so a new column must go at the same position in all four. Inserts
 * leave the id to SQLite's autoincrement, and updateKeyAfterInsert copies the new row id back into
 * the bean.
 */
package com.pelritec.sdk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelritec.sdk.model.PelriTecGoogleBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PELRI_TEC_GOOGLE_BEAN", written as greenDAO's generator would write it.
 */
public class PelriTecGoogleBeanDao extends AbstractDao<PelriTecGoogleBean, Long> {

    public static final String TABLENAME = "PELRI_TEC_GOOGLE_BEAN";

    /** Properties of entity PelriTecGoogleBean; DaoConfig reads them by reflection. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id"; ordinals 1 to 6 match the cursor
         * offsets offset+1 to offset+6 that readEntity reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PurchaseData = new Property(1, String.class, "purchaseData", false, "PURCHASE_DATA");
        public final static Property DataSignature = new Property(2, String.class, "dataSignature", false, "DATA_SIGNATURE");
        public final static Property GSku = new Property(3, String.class, "gSku", false, "G_SKU");
        public final static Property Pelritec = new Property(4, String.class, "pelritec", false, "PELRITEC");
        public final static Property PurchaseToken = new Property(5, String.class, "purchaseToken", false, "PURCHASE_TOKEN");
        public final static Property DeveloperPayload = new Property(6, String.class, "developerPayload", false, "DEVELOPER_PAYLOAD");
    }

    public PelriTecGoogleBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement can run on every open without failing when the table is
        // already there; every column except _id is nullable TEXT.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PELRI_TEC_GOOGLE_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PURCHASE_DATA\" TEXT,\"DATA_SIGNATURE\" TEXT,"
                + "\"G_SKU\" TEXT,\"PELRITEC\" TEXT,\"PURCHASE_TOKEN\" TEXT,\"DEVELOPER_PAYLOAD\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PelriTecGoogleBean entity) {
        // Statements are reused across entities, so clearing first makes any slot left unbound
        // below bind NULL instead of the previous entity's value.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, and the AUTOINCREMENT key then lets SQLite choose the row
        // id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // Array order must match column order: values[0] goes to bind slot 2 (PURCHASE_DATA) and
        // values[5] to slot 7 (DEVELOPER_PAYLOAD).
        String[] values = {entity.getPurchaseData(), entity.getDataSignature(), entity.getGSku(),
                entity.getPelritec(), entity.getPurchaseToken(), entity.getDeveloperPayload()};
        for (int i = 0; i < values.length; i++) {
            // Null fields are skipped, which stores SQL NULL for them.
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PelriTecGoogleBean entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null Long rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PelriTecGoogleBean readEntity(Cursor cursor, int offset) {
        // Reads the columns in the same order bindValues wrote them, starting at offset for the
        // key.
        return new PelriTecGoogleBean(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5),
                cursor.getString(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, PelriTecGoogleBean entity, int offset) {
        // Loading a row into an existing bean is not supported, so callers must use the form that
        // returns a new bean.
        throw new UnsupportedOperationException("PelriTecGoogleBean is read whole");
    }

    @Override
    protected final Long updateKeyAfterInsert(PelriTecGoogleBean entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so rowId is exactly the new _id
        // value; storing it lets the bean be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PelriTecGoogleBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PelriTecGoogleBean entity) {
        // False for beans made with the six-argument constructor until an insert has set their id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that beans of this type may be written back after they change.
        return true;
    }
}
