/*
 * Declares what a map view implementation must offer on top of the inherited info-window actions.
 * That covers drawing to a Canvas, setters for display and interaction flags, level limits, scale,
 * z-index, rotation and camera. It also covers access to projection, configuration and state
 * objects, and the hide, show and recycle lifecycle steps.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.amap.api.mapcore.util.fe;
import com.amap.api.maps.model.CameraPosition;
import com.autonavi.base.amap.api.mapcore.infowindow.IInfoWindowAction;

/*
 * Map View代理接口
 */
public interface MapViewDelegate extends IInfoWindowAction {

    /*
     * 地图渲染后回调通知接口
     */
    void setRenderCallback(com.amap.api.mapcore.util.fg.d d);

    /*
     * 绘制到画布
     */
    void draw(Canvas canvas);


    void refresh();

    /*
     * 是否就绪
     */
    boolean isReady();

    /**
     * The boxed parameters here and in the setters below let callers pass null; what null means is
     * left to the implementation.
     */
    void setAnimated(Boolean flag);

    /*
     * 设置地图最大视角层级
     */
    void setMaxLevel(Integer maxLevel);

    /*
     * 设置地图最小视角层级
     */
    void setMinLevel(Integer minLevel);

    /*
     * 设置地图按下是否可拖动
     */
    void setDraggable(Boolean draggable);

    /*
     * 设置地图是否支持锁定
     */
    void setLocked(Boolean flag);

    void setSelected(Boolean selected);

    /*
     * 是否显示地图
     */
    void setVisible(Boolean flag);

    /*
     * 设置地图大小倍数
     */
    void setScale(Float scale);

    /*
     * 设置显示Z轴层级
     */
    void setZIndex(Integer zIndex);

    /*
     * 设置Level的透明度
     */
    void setLevelAlpha(Integer level, Float alpha);

    /*
     * 设置是否显示样式
     */
    void setStyle(String style, Boolean enabled, Integer value);

    /*
     * 设置是否显示overlay
     */
    void setOverlayVisible(Boolean flag);

    /*
     * 是否为平面
     */
    void setFlat(Boolean flag);

    /*
     * 设置地图是否在顶层显示
     */
    void setAboveOthers(Boolean aboveOthers);

    /*
     * 设置地图Overlay是否可以点击
     */
    void setClickable(Boolean clickable);

    /*
     * 设置地图Overlay是否支持点击事件
     */
    void setTouchable(Boolean flag);

    /*
     * 切换地图旋转角度
     */
    void setRotation(Integer rotation);

    /*
     * 切换地图视角
     */
    void setCameraPosition(CameraPosition cameraPosition);

    fe getProjection();

    /*
     * 获取地图配置
     */
    com.amap.api.mapcore.util.fn getMapConfig();

    float getSizeAt(int index);

    /*
     * 获取地图状态管理
     */
    com.amap.api.mapcore.util.fg getMapState();

    Point getScreenPoint();

    /*
     * 获取地图InfoView信息
     */
    View getInfoView();

    /**
     * Takes a primitive boolean, unlike the boxed flags of the setters above, so null cannot be
     * passed.
     */
    void setInfoWindowEnabled(boolean enabled);

    /*
     * 隐藏地图对象
     */
    void hide();

    /*
     * 显示地图对象
     */
    void show();

    /*
     * 回收资源
     */
    void recycle();

}
