package net.zalravo.app.model.pojo;

/**
 * One movie of the panel's get_vod_streams answer, as MainVodCategory asks for it. The screens
 * keep these lists (VodAdapter's third argument) but read no field of them.
 */
public class VodInfo {
}
