/*
 * Serves the questions database, opened through QuestionsDbHelper with a passphrase via SQLCipher,
 * under authority com.firmeapp.questionsDDBB. The helper is stored in a static field by onCreate,
 * and every operation opens the database through it. query delegates to queryUri, which picks a
 * table, a single row or a join according to the URI's match code. Writes are accepted only on the
 * preguntas collection route.
 */
package es.lormevik.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

import unnamed.QuestionsDbHelper;
import unnamed.QuestionsProvider;

public class QuestionsDataProvider extends ContentProvider
{
	/**
	 * Static and assigned only in onCreate, so every operation depends on onCreate having run
	 * first.
	 */
	private static QuestionsDbHelper databaseHelper;
	private static final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

	static
	{
		// Set once when the class loads. Each joined row pairs a question with one of its
		// preguntas_asignaturas rows, so a question linked to two rows appears twice.
		queryBuilder.setTables("preguntas "
				+ "INNER JOIN preguntas_asignaturas ON "
				+ "preguntas._id=preguntas_asignaturas.pregunta_id");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The SQLCipher cursor is returned as an android.database.Cursor, which compiles only
		// because the type is assignable to it.
		return queryUri(uri, projection, selection, selectionArgs, sortOrder);
	}

	private net.sqlcipher.Cursor queryQuestions(String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return queryBuilder.query(
				databaseHelper.getReadableDatabase("<DATABASE_PASSPHRASE>"),
				projection, selection, selectionArgs, null, null, sortOrder
		);
	}

	private static final UriMatcher uriMatcher = buildUriMatcher();

	/**
	 * Codes 1xx address questions and 200 addresses years. Only 100, 101, 104 and 200 have query
	 * cases; any other code throws in queryUri.
	 */
	private static UriMatcher buildUriMatcher()
	{
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("com.firmeapp.questionsDDBB", "preguntas", 100);
		matcher.addURI("com.firmeapp.questionsDDBB", "preguntas/#", 101);
		matcher.addURI("com.firmeapp.questionsDDBB", "preguntas/year/#", 102);
		matcher.addURI("com.firmeapp.questionsDDBB", "preguntas/year_num/#", 103);
		matcher.addURI("com.firmeapp.questionsDDBB", "signatures", 104);
		matcher.addURI("com.firmeapp.questionsDDBB", "years", 200);
		return matcher;
	}

	public QuestionsDataProvider()
	{ }

	@Override
	public boolean onCreate()
	{
		databaseHelper = QuestionsDbHelper.getInstance(getContext());
		return true;
	}

	public net.sqlcipher.Cursor queryUri(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		net.sqlcipher.Cursor cursor;

		switch(uriMatcher.match(uri))
		{
			case 100:
				cursor = databaseHelper.getReadableDatabase("<DATABASE_PASSPHRASE>")
				                       .query("preguntas",
						                       projection, selection, selectionArgs,
						                       null, null, sortOrder);
				break;
			case 101:
				// The id comes from the last path segment via ContentUris.parseId and is written
				// into the where clause, e.g. preguntas/42 gives _id = '42'. Caller selection and
				// arguments are not used on this route.
				cursor = databaseHelper.getReadableDatabase("<DATABASE_PASSPHRASE>")
						.query("preguntas", projection,
								"_id = '" + ContentUris.parseId(uri) + "'", null,
								null, null, sortOrder);
				break;
			case 104:
				cursor = queryQuestions(projection, selection, selectionArgs, sortOrder);
				break;
			case 200:
				cursor = databaseHelper.getReadableDatabase("<DATABASE_PASSPHRASE>")
						.query("years", projection, selection,
								selectionArgs, null, null, sortOrder);
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// Lets writes that call notifyChange on this same URI refresh the returned cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		// Only the preguntas collection and single-question routes have MIME types; every other
		// code, including years, throws.
		String returnedType;
		switch(uriMatcher.match(uri))
		{
			case 100:
				returnedType = "vnd.android.cursor.dir/com.firmeapp.questionsDDBB/preguntas";
				break;
			case 101:
				returnedType = "vnd.android.cursor.item/com.firmeapp.questionsDDBB/preguntas";
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return returnedType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase("<DATABASE_PASSPHRASE>");
		Uri returnUri;
		switch(uriMatcher.match(uri))
		{
			case 100:
				long _id = db.insert("preguntas", null, contentValues);
				// SQLiteDatabase.insert returns -1 on failure, which this check turns into an
				// SQLException. The throw also skips notifyChange, so observers are notified only
				// after a row was added.
				if(_id > 0)
					returnUri = QuestionsProvider.QuestionsTable.getQuestionUri(_id);
				else
					throw new SQLException("Failed to insert row into " + uri);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return returnUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase("<DATABASE_PASSPHRASE>");
		int rowsDeleted;
		switch (uriMatcher.match(uri))
		{
			case 100:
				rowsDeleted = db.delete(
						"preguntas", selection, selectionArgs
				);
				// A null selection deletes every row, so observers are notified even when zero
				// rows were removed.
				if(null == selection || rowsDeleted != 0)
					getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase("<DATABASE_PASSPHRASE>");
		int rowsUpdated;
		switch (uriMatcher.match(uri))
		{
			case 100:
				rowsUpdated = db.update(
						"preguntas", contentValues,
						selection, selectionArgs
				);
				// Observers are notified only when at least one row changed.
				if(rowsUpdated != 0)
					getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return rowsUpdated;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		// All inserts share one transaction. insert returns -1 on a failed row instead of
		// throwing, so failed rows are skipped from the count and the rest still commit. For
		// example, three values with one failure commit two rows and return 2.
		SQLiteDatabase db = databaseHelper.getWritableDatabase("<DATABASE_PASSPHRASE>");
		switch (uriMatcher.match(uri))
		{
			case 100:
				db.beginTransaction();
				int returnCount = 0;
				try
				{
					for (ContentValues value : values)
					{
						long id = db.insert("preguntas", null, value);
						if (id != -1)
						{
							returnCount++;
						}
					}
					db.setTransactionSuccessful();
				}
				finally
				{
					// If an exception escapes the loop, setTransactionSuccessful is never reached
					// and ending the transaction rolls back every insert of the batch.
					db.endTransaction();
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return returnCount;
			default:
				// ContentProvider's default calls insert for each value, and insert throws for any
				// code other than 100.
				return super.bulkInsert(uri, values);
		}
	}
}
