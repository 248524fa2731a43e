package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.text.Layout
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.EraseData
import com.caldadex.drawanimation.model.FillColorData
import com.caldadex.drawanimation.model.GridSettingsData
import com.caldadex.drawanimation.model.ImageData
import com.caldadex.drawanimation.model.ProjectSettingsData
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.model.TextData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import H0.BrushEntity
import I0.EraseEntity
import J0.FillColorEntity
import K0.GridEntity
import L0.ImageEntity
import M0.ShapeEntity
import N0.TextEntity

// Each tool setting is stored as a single row; a missing row falls back to the model's defaults.
fun loadProjectSettings(
    context: Context,
    viewModel: DetailViewModel
) {
    val database = DrawAnimationDatabase.getInstance(context)

    val gridDao = database.gridDao()
    // Each settings read takes a pooled query with no bind arguments; every acquire here is paired
    // with a release in the matching finally block.
    val gridQuery = RoomSQLiteQuery.acquire("SELECT * FROM GridEntity LIMIT 1", 0)
    val gridDb: RoomDatabase = gridDao.db
    // Room throws here if the calling thread is inside a suspending transaction, so this blocking
    // read must run outside one.
    gridDb.assertNotSuspendingTransaction()
    val gridCursor = DBUtil.query(gridDb, gridQuery, false, null)
    val gridEntity = try {
        // Column indices are resolved before moveToFirst, so a table missing any of these columns
        // throws even when it has no rows.
        val idIndex = CursorUtil.getColumnIndexOrThrow(gridCursor, "id")
        val enableIndex = CursorUtil.getColumnIndexOrThrow(gridCursor, "isEnableGrid")
        val sizeIndex = CursorUtil.getColumnIndexOrThrow(gridCursor, "gridSize")
        val opacityIndex = CursorUtil.getColumnIndexOrThrow(gridCursor, "gridOpacity")
        // An empty table yields null, which makes the settings below fall back to default values.
        if (gridCursor.moveToFirst()) {
            GridEntity(
                if (gridCursor.isNull(idIndex)) null else gridCursor.getString(idIndex),
                gridCursor.getInt(enableIndex),
                gridCursor.getInt(sizeIndex),
                gridCursor.getInt(opacityIndex)
            )
        } else {
            null
        }
    } finally {
        // The cursor is closed and the query released whether the read succeeded or threw, so
        // neither is left open or held.
        gridCursor.close()
        gridQuery.release()
    }
    val gridData = gridEntity?.let {
        // The flag is stored as an integer: zero means disabled, any other value enabled.
        GridSettingsData(it.isEnableGrid != 0, it.gridSize, it.gridOpacity)
    } ?: GridSettingsData()

    // The same one-row read repeats for each tool; a column change in any table must be mirrored
    // in its index lookups and constructor arguments.
    val brushDao = database.brushDao()
    val brushQuery = RoomSQLiteQuery.acquire("SELECT * FROM BrushEntity LIMIT 1", 0)
    val brushDb: RoomDatabase = brushDao.db
    brushDb.assertNotSuspendingTransaction()
    val brushCursor = DBUtil.query(brushDb, brushQuery, false, null)
    val brushEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(brushCursor, "id")
        val sizeIndex = CursorUtil.getColumnIndexOrThrow(brushCursor, "size")
        val colorIndex = CursorUtil.getColumnIndexOrThrow(brushCursor, "color")
        val brushIdIndex = CursorUtil.getColumnIndexOrThrow(brushCursor, "brushId")
        if (brushCursor.moveToFirst()) {
            BrushEntity(
                if (brushCursor.isNull(idIndex)) null else brushCursor.getString(idIndex),
                brushCursor.getInt(sizeIndex),
                brushCursor.getInt(colorIndex),
                if (brushCursor.isNull(brushIdIndex)) null else brushCursor.getString(brushIdIndex)
            )
        } else {
            null
        }
    } finally {
        brushCursor.close()
        brushQuery.release()
    }
    val brushData = brushEntity?.let {
        // Only size and color reach the model; the stored id and brushId are read but dropped.
        BrushData(it.size, it.color)
    } ?: BrushData()

    val eraseDao = database.eraseDao()
    val eraseQuery = RoomSQLiteQuery.acquire("SELECT * FROM EraseEntity LIMIT 1", 0)
    val eraseDb: RoomDatabase = eraseDao.db
    eraseDb.assertNotSuspendingTransaction()
    val eraseCursor = DBUtil.query(eraseDb, eraseQuery, false, null)
    val eraseEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(eraseCursor, "id")
        val sizeIndex = CursorUtil.getColumnIndexOrThrow(eraseCursor, "size")
        val blurIndex = CursorUtil.getColumnIndexOrThrow(eraseCursor, "blur")
        val opacityIndex = CursorUtil.getColumnIndexOrThrow(eraseCursor, "opacity")
        if (eraseCursor.moveToFirst()) {
            EraseEntity(
                if (eraseCursor.isNull(idIndex)) null else eraseCursor.getString(idIndex),
                eraseCursor.getInt(sizeIndex),
                eraseCursor.getInt(blurIndex),
                eraseCursor.getInt(opacityIndex)
            )
        } else {
            null
        }
    } finally {
        eraseCursor.close()
        eraseQuery.release()
    }
    // Size, blur and opacity are copied as stored; no range check is applied here.
    val eraseData = eraseEntity?.let {
        EraseData(it.size, it.blur, it.opacity)
    } ?: EraseData()

    val shapeDao = database.shapeDao()
    val shapeQuery = RoomSQLiteQuery.acquire("SELECT * FROM ShapeEntity LIMIT 1", 0)
    val shapeDb: RoomDatabase = shapeDao.db
    shapeDb.assertNotSuspendingTransaction()
    val shapeCursor = DBUtil.query(shapeDb, shapeQuery, false, null)
    val shapeEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "id")
        val strokeIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "shapeStroke")
        val colorIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "shapeColor")
        val shapeIdIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "shapeId")
        val thumbIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "imgThumb")
        val isStrokeIndex = CursorUtil.getColumnIndexOrThrow(shapeCursor, "isStroke")
        if (shapeCursor.moveToFirst()) {
            ShapeEntity(
                if (shapeCursor.isNull(idIndex)) null else shapeCursor.getString(idIndex),
                shapeCursor.getInt(strokeIndex),
                shapeCursor.getInt(colorIndex),
                if (shapeCursor.isNull(shapeIdIndex)) null else shapeCursor.getString(shapeIdIndex),
                shapeCursor.getInt(thumbIndex),
                shapeCursor.getInt(isStrokeIndex)
            )
        } else {
            null
        }
    } finally {
        shapeCursor.close()
        shapeQuery.release()
    }
    val shapeData = shapeEntity?.let {
        // isStroke is stored as an integer; any non-zero value becomes true. The row id is
        // dropped.
        ShapeData(it.shapeStroke, it.shapeColor, it.shapeId, it.imgThumb, it.isStroke != 0)
    } ?: ShapeData()

    val textDao = database.textDao()
    val textQuery = RoomSQLiteQuery.acquire("SELECT * FROM TextEntity LIMIT 1", 0)
    val textDb: RoomDatabase = textDao.db
    textDb.assertNotSuspendingTransaction()
    val textCursor = DBUtil.query(textDb, textQuery, false, null)
    val textEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "id")
        val fontIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "textFont")
        val sizeIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "textSize")
        val colorIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "textColor")
        val alignIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "textAlign")
        val radiusIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "backgroundRadius")
        val backgroundColorIndex = CursorUtil.getColumnIndexOrThrow(textCursor, "backgroundColor")
        if (textCursor.moveToFirst()) {
            TextEntity(
                if (textCursor.isNull(idIndex)) null else textCursor.getString(idIndex),
                textCursor.getInt(fontIndex),
                textCursor.getInt(sizeIndex),
                textCursor.getInt(colorIndex),
                textCursor.getInt(alignIndex),
                textCursor.getInt(radiusIndex),
                textCursor.getInt(backgroundColorIndex)
            )
        } else {
            null
        }
    } finally {
        textCursor.close()
        textQuery.release()
    }
    val textData = textEntity?.let {
        TextData(
            textFont = it.textFont,
            textSize = it.textSize,
            textColor = it.textColor,
            textAlign = when (it.textAlign) {
                // Stored alignment codes: 0 normal, 1 center, 2 opposite. Any other code falls
                // back to center rather than failing.
                0 -> Layout.Alignment.ALIGN_NORMAL
                1 -> Layout.Alignment.ALIGN_CENTER
                2 -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_CENTER
            },
            backgroundRadius = it.backgroundRadius,
            backgroundColor = it.backgroundColor
        )
    } ?: TextData()

    val fillColorDao = database.fillColorDao()
    val fillQuery = RoomSQLiteQuery.acquire("SELECT * FROM FillColorEntity LIMIT 1", 0)
    val fillDb: RoomDatabase = fillColorDao.db
    fillDb.assertNotSuspendingTransaction()
    val fillCursor = DBUtil.query(fillDb, fillQuery, false, null)
    val fillEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(fillCursor, "id")
        val thresholdIndex = CursorUtil.getColumnIndexOrThrow(fillCursor, "threshold")
        val colorIndex = CursorUtil.getColumnIndexOrThrow(fillCursor, "color")
        if (fillCursor.moveToFirst()) {
            FillColorEntity(
                if (fillCursor.isNull(idIndex)) null else fillCursor.getString(idIndex),
                fillCursor.getInt(thresholdIndex),
                fillCursor.getInt(colorIndex)
            )
        } else {
            null
        }
    } finally {
        fillCursor.close()
        fillQuery.release()
    }
    val fillData = fillEntity?.let {
        // Threshold and color pass through unchanged; the row id is not kept.
        FillColorData(it.threshold, it.color)
    } ?: FillColorData()

    val imageDao = database.imageDao()
    val imageQuery = RoomSQLiteQuery.acquire("SELECT * FROM ImageEntity LIMIT 1", 0)
    val imageDb: RoomDatabase = imageDao.db
    imageDb.assertNotSuspendingTransaction()
    val imageCursor = DBUtil.query(imageDb, imageQuery, false, null)
    val imageEntity = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(imageCursor, "id")
        val colorIndex = CursorUtil.getColumnIndexOrThrow(imageCursor, "imageColor")
        if (imageCursor.moveToFirst()) {
            ImageEntity(
                if (imageCursor.isNull(idIndex)) null else imageCursor.getString(idIndex),
                imageCursor.getInt(colorIndex)
            )
        } else {
            null
        }
    } finally {
        imageCursor.close()
        imageQuery.release()
    }
    val imageData = imageEntity?.let {
        ImageData(it.imageColor)
    } ?: ImageData()

    // Arguments are positional: text is passed before fill and shape, unlike the order the tables
    // were read, so keep this order in step with the constructor.
    val projectSettings = ProjectSettingsData(gridData, brushData, eraseData, textData, fillData, shapeData, imageData)
    // postValue may be called from a background thread; observers receive the value on the main
    // thread, and if several posts land before it dispatches only the last one is delivered.
    viewModel.projectSettingsLiveData.postValue(projectSettings)
}
