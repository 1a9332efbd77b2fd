package com.ralrebex.sipua.t190.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/** Sizes of the record folder and pinyin search of names. */
public class T190UtilTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private void write(File f, int bytes) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void folderSizeCountsSubfoldersAndRoundsPerUnit() throws Exception {
		write(new File(dir.getRoot(), "a.amr"), 1024);
		write(new File(dir.getRoot(), "sub/b.amr"), 1536);
		String path = dir.getRoot().getAbsolutePath();
		assertEquals(2560.0, FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_B), 0);
		assertEquals(2.5, FileSizeUtil.getSize(path, FileSizeUtil.SIZETYPE_KB), 0);
		assertEquals(0.0, FileSizeUtil.getSize(path, FileSizeUtil.SIZETYPE_MB), 0);
		assertEquals(1.5, FileSizeUtil.getSize(path + "/sub/b.amr", FileSizeUtil.SIZETYPE_KB), 0);
		assertEquals(0.0, FileSizeUtil.getSize(path + "/none", FileSizeUtil.SIZETYPE_KB), 0);
	}

	@Test
	public void pinyinFindsChineseNamesByLetters() {
		assertEquals("zhangsan", PinYin.getPinYin("张三"));
		assertEquals("dispatch1lv", PinYin.getPinYin(" Dispatch1吕 "));
		assertTrue(PinYin.getPinYin("王小明").contains(PinYin.getPinYin("xiaoming")));
	}
}
