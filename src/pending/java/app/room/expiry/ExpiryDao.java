package app.room.expiry;

import app.model.layer.DeleteStatement;
import app.model.layer.EntityDeleteAdapter;
import app.model.layer.EntityInsertAdapter;
import app.resource.ImageReader;

import helpers.SupportUtils;

import load.HeaderParser;

import util.ByteBufferInputStream;
import util.Checks;
import util.GifWriter;

import video.ImportVideoViewModel;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.ArrayList;

/**
 * One class serves several roles chosen by kind, and the three Object fields mean different things
 * per role. Kind 0: database, insert adapter, delete statement. Kind 2: byte buffer, parser list,
 * pool. Kind 3: pool, parser list, descriptor rewinder. The pool sits in helper for kind 2 but in
 * database for kind 3.
 */
public final class ExpiryDao implements ImageReader {
    // 0: expiry DAO, 2: reads from a byte buffer, 3: reads from a file descriptor
    public final int kind;
    public Object database;
    public Object adapter;
    public Object helper;

    public ExpiryDao(int kind) {
        this.kind = kind;
    }

    /**
     * The caller must pass objects matching the field layout for the given kind, or the later
     * casts fail.
     */
    public ExpiryDao(Object database, int kind, Object adapter, Object helper) {
        this.kind = kind;
        this.database = database;
        this.adapter = adapter;
        this.helper = helper;
    }

    /**
     * Builds the kind 0 DAO over the Room database.
     */
    public ExpiryDao(DrawAnimationDatabase_Impl database) {
        kind = 0;
        this.database = database;
        this.adapter = new EntityInsertAdapter(database, 3);
        new EntityDeleteAdapter(database, 3);
        this.helper = new DeleteStatement(database, 3);
    }

    /**
     * Builds kind 3. The descriptor is wrapped so every read can rewind it to the start first.
     */
    public ExpiryDao(ParcelFileDescriptor descriptor, ArrayList parsers, ImportVideoViewModel pool) {
        kind = 3;
        Checks.checkNotNull(pool, "Argument must not be null");
        this.database = pool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.adapter = parsers;
        this.helper = new ParcelFileDescriptorRewinder(descriptor);
    }

    private void release() {
    }

    private void reset() {
    }

    /**
     * The statement comes from the shared DeleteStatement. The outer finally returns it even when
     * the update or the transaction throws.
     */
    public final void deleteByType(String type) {
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        DeleteStatement helper = (DeleteStatement) this.helper;
        SupportSQLiteStatement statement = helper.acquire();
        statement.bindString(1, type);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            helper.release(statement);
        }
    }

    @Override
    public final int readOrientation() throws IOException {
        // Parsers are tried in list order, and the first result other than -1 wins. An empty list,
        // or no parser that knows the orientation, gives -1.
        switch (kind) {
            case 2:
                java.nio.ByteBuffer buffer = GifWriter.prepareBuffer((java.nio.ByteBuffer) database);
                ImportVideoViewModel pool = (ImportVideoViewModel) helper;
                // A null prepared buffer gives -1 without asking any parser.
                if (buffer != null) {
                    ArrayList parsers = (ArrayList) adapter;
                    int size = parsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) parsers.get(i);
                        int orientation;
                        try {
                            orientation = parser.getOrientationFromBuffer(buffer, pool);
                        } finally {
                            // Every parser reads from the start of the buffer.
                            ((Buffer) buffer).position(0);
                        }
                        if (orientation != -1) {
                            return orientation;
                        }
                    }
                    return -1;
                }
                return -1;
            default:
                // All kinds other than 2 land here, and only kind 3 has the fields this branch
                // casts to.
                ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) helper;
                ImportVideoViewModel pool2 = (ImportVideoViewModel) database;
                ArrayList parsers2 = (ArrayList) adapter;
                int size2 = parsers2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    HeaderParser parser2 = (HeaderParser) parsers2.get(i2);
                    RecyclableBufferedInputStream stream = null;
                    int orientation2;
                    try {
                        // Each parser gets a fresh stream over the rewound descriptor, so it reads
                        // from the file's start.
                        stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool2);
                        orientation2 = parser2.getOrientation(stream, pool2);
                    } catch (Throwable th) {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                        throw th;
                    }
                    stream.release();
                    // Rewinding after each parser leaves the descriptor at the start for the next
                    // parser or a later decode.
                    rewinder.rewindAndGet();
                    if (orientation2 != -1) {
                        return orientation2;
                    }
                }
                return -1;
        }
    }

    @Override
    public final Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (kind) {
            case 2:
                // The buffer is prepared again on every call. The descriptor branch rewinds before
                // decoding.
                return BitmapFactory.decodeStream(new ByteBufferInputStream(GifWriter.prepareBuffer((java.nio.ByteBuffer) database)), null, options);
            default:
                return BitmapFactory.decodeFileDescriptor(((ParcelFileDescriptorRewinder) helper).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    @Override
    public final void close() {
        // Nothing is released here for any kind.
        int i = kind;
    }

    @Override
    public final ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (kind) {
            case 2:
                // The buffer kind hands the whole parser list to SupportUtils.
                return SupportUtils.getImageTypeFromBuffer((ArrayList) adapter, GifWriter.prepareBuffer((java.nio.ByteBuffer) database));
            default:
                ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) helper;
                ImportVideoViewModel pool = (ImportVideoViewModel) database;
                ArrayList parsers = (ArrayList) adapter;
                int size = parsers.size();
                for (int i = 0; i < size; i++) {
                    HeaderParser parser = (HeaderParser) parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    ImageHeaderParser.ImageType imageType;
                    try {
                        stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                        imageType = parser.getImageType(stream);
                    } catch (Throwable th) {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                        throw th;
                    }
                    stream.release();
                    rewinder.rewindAndGet();
                    // UNKNOWN means this parser did not recognise the data, so the next one is
                    // tried. If none does, UNKNOWN is returned.
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                        return imageType;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    public final ArrayList getExpiries(String type) {
        // The acquired query must be released, which the finally does after closing the cursor.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM SaveExpiryEntity  WHERE type = ?", 1);
        roomSQLiteQueryAcquire.bindString(1, type);
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(database, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "expiryTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "type");
            // getCount only sizes the list, and rows are still added as the cursor moves.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                String string = cursorQuery.getString(columnIndexOrThrow);
                long j = cursorQuery.getLong(columnIndexOrThrow2);
                String string2 = cursorQuery.getString(columnIndexOrThrow3);
                // The constructor takes id, type, expiryTime, which is not the column order.
                arrayList.add(new SaveExpiryEntity(string, string2, j));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * If the insert throws, endTransaction runs without setTransactionSuccessful and the
     * transaction is not committed.
     */
    public final void insert2(SaveExpiryEntity entity) {
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertAdapter) this.adapter).insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
