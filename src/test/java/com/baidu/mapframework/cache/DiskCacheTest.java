package com.baidu.mapframework.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreKeptInFilesNamedAfterTheirKey() throws Exception {
        File dir = DiskCache.getCacheDirectory(context, ".bmes");
        DiskCache cache = DiskCache.create(context, dir);
        cache.putString("user/info", "名字");
        cache.putBytes("raw", new byte[] {1, 2});

        assertEquals("名字", cache.getString("user/info"));
        assertTrue(new File(dir, "bmes_cache_user%2Finfo").isFile());
        assertEquals(dir.getAbsolutePath() + File.separator + "bmes_cache_ab+c", DiskCache.buildFileName(dir, "a*b c"));
        assertArrayEquals(new byte[] {1, 2}, cache.getBytes("raw"));
        assertTrue(DiskCache.create(context, dir).hasEntry("raw"));
        assertNull(cache.getString("missing"));
        assertFalse(cache.hasEntry("missing"));
    }

    @Test
    public void clearingRemovesOnlyTheCachesOwnFiles() throws Exception {
        File dir = DiskCache.getCacheDirectory(context, "named");
        DiskCache cache = DiskCache.create(context, dir);
        cache.putString("k", "v");
        File other = new File(dir, "keep.txt");
        other.createNewFile();

        DiskCache.clearNamed(context, "named");
        assertFalse(DiskCache.create(context, dir).hasEntry("k"));
        assertTrue(other.exists());
    }

    @Test
    public void manyStoredValuesDoNotGrowTheCacheWithoutBound() throws Exception {
        File dir = DiskCache.getCacheDirectory(context, "bounded");
        DiskCache cache = DiskCache.create(context, dir);
        for (int i = 0; i < 70; i++) {
            cache.putString("key" + i, "value" + i);
        }

        assertEquals(64, dir.listFiles().length);
        assertEquals("value69", cache.getString("key69"));
        assertFalse(cache.hasEntry("key0"));
    }
}
