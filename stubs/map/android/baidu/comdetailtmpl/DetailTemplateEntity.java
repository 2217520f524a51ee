// Stand-in for the entry class of the built-in component map.android.baidu.comdetailtmpl (the
// place detail web template, assets/coms/map.android.baidu.comdetailtmpl_10.0.4.0.zip), named by
// its config.txt. The platform creates it (ComEngine.createEntity) and the detail pages read its
// token to find the component's folder; it keeps the token it is given and takes no requests.
package map.android.baidu.comdetailtmpl;

import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;

public class DetailTemplateEntity implements IComEntity {
    private ComToken comToken;

    @Override
    public void setComToken(ComToken comToken) {
        this.comToken = comToken;
    }

    @Override
    public ComToken getComToken() {
        return comToken;
    }

    @Override
    public boolean isSupportRunningUpdate() {
        return false;
    }
}
