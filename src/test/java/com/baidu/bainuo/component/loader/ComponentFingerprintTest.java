package com.baidu.bainuo.component.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.bainuo.component.model.Component;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ComponentFingerprintTest {
    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void anUnpackedComponentPassesUntilAFileChanges() throws Exception {
        String root = RuntimeEnvironment.getApplication().getFilesDir() + "/comp";
        Component.setDirectories(root, root);
        File dir = new File(root, "shop/1.2");
        dir.mkdirs();
        write(new File(dir, "config.json"), "{id:'shop',version:'1.2',pages:[{name:'index',file:'index.html'}]}");
        write(new File(dir, "index.html"), "<p>shop</p>");
        Component shop = new Component(new JSONObject("{id:'shop',url:'u',version:'1.2'}"), null);

        assertTrue(ComponentFingerprint.verify(shop));  // nothing recorded yet
        ComponentFingerprint.updateFingerprint(shop);
        assertTrue(new File(dir, "dcpscompfingerprint").isFile());
        assertTrue(ComponentFingerprint.verify(shop));

        write(new File(dir, "index.html"), "<p>changed</p>");
        assertFalse(ComponentFingerprint.verify(shop));
        assertFalse(ComponentFingerprint.verify(new Component(new JSONObject("{id:'shop',url:'u',version:'9'}"), null)));
    }
}
