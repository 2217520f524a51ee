package com.baidu.bainuo.component.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.baidu.bainuo.component.environment.AppEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
    private static final String CONFIG = "{id:'shop',version:'1.2',canPreload:0,https:['h.example'],"
            + "pages:[{name:'index',file:'index.html',login:true,prehttp:[{url:'u'}]}],"
            + "webp_proxy:{enable:true,include:['.*\\\\.webp'],exclude:['.*\\\\.png']}}";

    private static Component component(String configJson) throws Exception {
        return new Component(new JSONObject("{id:'shop',url:'http://c.example/shop.zip',md5:'m',version:'1.2',packagetype:1}"),
                configJson);
    }

    @After
    public void tearDown() {
        AppEnvironment.setDebugMode(false);
    }

    @Test
    public void readsItsPagesFromTheUnpackedConfigFile() throws Exception {
        String root = RuntimeEnvironment.getApplication().getFilesDir() + "/comp";
        Component.setDirectories(root, root);
        new File(root, "shop/1.2").mkdirs();
        FileWriter w = new FileWriter(new File(root, "shop/1.2/config.json"));
        w.write(CONFIG);
        w.close();

        Component shop = component(null);
        PageInfo index = shop.getPage("index");

        assertEquals("file://" + root + "/shop/1.2/index.html", index.getFileUrl());
        assertTrue(index.isLogin());
        assertEquals("h.example", shop.getHttps()[0]);
        assertFalse(shop.isCanPreload());
        assertTrue(shop.isArchive());
        assertNull(shop.getPage("detail"));
        assertEquals(CONFIG, shop.getConfigJson());
    }

    @Test
    public void webpProxyRulesApplyOnlyInDebugMode() throws Exception {
        Component shop = component(CONFIG);
        assertEquals(Component.RESULT_LOCAL, shop.matchUrlType("http://i.example/a.webp"));

        AppEnvironment.setDebugMode(true);
        assertEquals(Component.RESULT_REMOTE, shop.matchUrlType("http://i.example/a.webp"));
        assertEquals(Component.RESULT_LOCAL, shop.matchUrlType("http://i.example/a.png"));
        assertEquals(Component.RESULT_UNKNOWN, shop.matchUrlType("http://i.example/a.png?x"));
        assertEquals(Component.RESULT_UNKNOWN, component("{id:'shop',version:'1',pages:[]}").matchUrlType("a.webp"));
    }

    @Test
    public void survivesTheTripToTheSandboxProcess() throws Exception {
        Component shop = component(CONFIG);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(shop, 0);
        parcel.setDataPosition(0);
        Component copy = parcel.readParcelable(Component.class.getClassLoader());

        assertEquals(shop, copy);
        assertTrue(copy.isArchive());
        PageInfo index = copy.getPage("index");
        assertTrue(index.isLogin());
        assertEquals("u", index.getPrehttpArray().getJSONObject(0).getString("url"));
        assertEquals("h.example", copy.getHttps()[0]);
        assertTrue(copy.getWebpProxy().isEnabled());
    }

    @Test
    public void aLaterVersionOfTheSameComponentIsNewer() throws Exception {
        Component shop = component(CONFIG);
        Component older = new Component(new JSONObject("{id:'shop',url:'u',version:'1.1'}"), null);
        Component unversioned = new Component(new JSONObject("{id:'shop',url:'u'}"), null);

        assertTrue(shop.isNewerThan(older));
        assertFalse(older.isNewerThan(shop));
        assertTrue(older.isNewerThan(unversioned));
        assertFalse(unversioned.isNewerThan(older));
        Component twoDigitMinor = new Component(new JSONObject("{id:'shop',url:'u',version:'1.10'}"), null);
        assertTrue(twoDigitMinor.isNewerThan(shop));
        assertFalse(shop.isNewerThan(twoDigitMinor));
        try {
            shop.isNewerThan(new Component(new JSONObject("{id:'movie',url:'u'}"), null));
            throw new AssertionError("compared different components");
        } catch (IllegalArgumentException expected) {
            // only versions of one component compare
        }
    }
}
