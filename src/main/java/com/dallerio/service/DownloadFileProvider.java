/*
 * Serves files in the download directory as read-only content URIs. getUri builds a URI whose
 * authority is the package name plus ".download" and whose path is the encoded file name. openFile
 * maps that name back to a file in the directory. The query, insert, delete and update operations
 * do nothing and return null or 0.
 */
package com.dallerio.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载目录里的安装包只读地交给安装程序：content://包名.download/文件名，
 * 安装程序读不到本应用的文件目录，所以不能用文件路径。
 */
public class DownloadFileProvider extends ContentProvider {

	public static Uri getUri(Context context, File file) {
		return Uri.parse("content://" + context.getPackageName() + ".download/" + Uri.encode(file.getName()));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The directory is taken as the parent of the file that DownloadFileService gives for an
		// empty name. getLastPathSegment decodes the name, so "a%2Fb" becomes a/b, whose parent is
		// dir/a, and the check below refuses it.
		File dir = DownloadFileService.getDownloadFile(getContext(), "").getParentFile();
		File file = new File(dir, uri.getLastPathSegment());
		// 只给出下载目录中的文件
		if (!dir.equals(file.getParentFile())) {
			throw new FileNotFoundException(uri.toString());
		}
		// The file is opened read-only whatever mode was requested.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as an Android package archive.
		return "application/vnd.android.package-archive";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
