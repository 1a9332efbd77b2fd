package com.altania.light;

/**
 * <p>Light 灯管理</p>
 * <p>
 * 可设置灯源色彩，闪烁模式，切换LED和IR模式
 */
public class LightManagerEx {
    /**
     * Light mode: LED mode.
     */
    public static final int MODE_LED = 0;
    /**
     * Light mode: IR mode.
     */
    public static final int MODE_IR = 1;
    /**
     * Flash mode: light is on all time.
     */
    public static final int LIGHT_FLASH_NONE = 0;
    /**
     * Flash mode: light is flash.
     */
    public static final int LIGHT_FLASH_TIME = 1;

    /**
     * Colors are packed as 0xRRGGBB with no alpha byte. For example, LED_RED = 0xFF0000 is
     * 16711680.
     */
    public static final int LED_RED = 0xFF0000;

    /**
     * LED_GREEN has the same value as LightParameter.DEFAULT_COLOR (0x00FF00).
     */
    public static final int LED_GREEN = 0x00FF00;

    public static final int LED_BLUE = 0x0000FF;

    /**
     * Package-private, so code outside com.altania.light obtains an instance only through
     * getInstance(). As shown, it throws.
     */
    LightManagerEx() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Get the instance.
     *
     * @return LightManagerEx instance.
     * @see LightManagerEx
     */
    public static LightManagerEx getInstance() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Get status of all lights.
     *
     * @param lightType The type of light, LED mode or IR mode.
     * @return the status of all light.
     */
    public int[] getLights(int lightType) {
        // lightType takes MODE_LED (0) or MODE_IR (1). LIGHT_FLASH_NONE and LIGHT_FLASH_TIME share
        // those values, so passing a flash constant here still compiles.
        throw new RuntimeException("Stub!");
    }

    /**
     * Turn off the light of specific type.
     *
     * @param lightType The type of light, LED mode or IR mode.
     */
    public void turnOff(int lightType) {
        throw new RuntimeException("Stub!");
    }

    /**
     * <p>Light Parameter.</p>
     * <br>
     * <p>
     * You should use the {@link LightParameter} to set parameters(such as
     * color, flash mode etc.) for the light of specific type.
     */
    public static class LightParameter {

        /**
         * Default brightness.
         *
         * @see #setBrightness(int)
         */
        public static final int DEFAULT_BRIGHTNESS = 0;

        /**
         * Default color.
         *
         * @see #setColor(int)
         */
        public static final int DEFAULT_COLOR = 0x00FF00;

        /**
         * Default flash mode. Default is light is on all time.
         *
         * @see #setFlashMode(int, int, int)
         */
        public static final int DEFAULT_FLASH_MODE = LIGHT_FLASH_NONE;

        /**
         * Default time, in ms, that light is on.
         *
         * @see #DEFAULT_FLASH_OFF_TIME
         * @see #setFlashMode(int, int, int)
         */
        public static final int DEFAULT_FLASH_ON_TIME = 0;

        /**
         * Default time, in ms, that light is off. Use it with {@link #DEFAULT_FLASH_ON_TIME}.
         *
         * @see #DEFAULT_FLASH_ON_TIME
         * @see #setFlashMode(int, int, int)
         */
        public static final int DEFAULT_FLASH_OFF_TIME = 0;

        /**
         * The defaults are brightness 0, color 0x00FF00 and LIGHT_FLASH_NONE with 0 ms on and 0 ms
         * off. As shown, this constructor throws.
         */
        public LightParameter() {
            throw new RuntimeException("Stub!");
        }

        /**
         * Set the parameter of brightness for light.
         * Default brightness is {@link #DEFAULT_BRIGHTNESS}.
         *
         * @param brightness The brightness of light.
         * @see #DEFAULT_BRIGHTNESS
         */
        public void setBrightness(int brightness) {
            throw new RuntimeException("Stub!");
        }


        /**
         * Set the parameter of color for light.
         * Default color is {@link #DEFAULT_COLOR}.
         *
         * @param color The color of light.
         * @see #DEFAULT_COLOR
         */
        public void setColor(int color) {
            // LED_RED, LED_GREEN and LED_BLUE are values of this 0xRRGGBB form.
            throw new RuntimeException("Stub!");
        }

        /**
         * Set the parameter of flash mode, flash time on duration and flash time off duration for light.
         * Default flash mode is {@link #DEFAULT_FLASH_MODE},
         * flash time on duration is {@link #DEFAULT_FLASH_ON_TIME},
         * flash time off duration is {@link #DEFAULT_FLASH_OFF_TIME}.
         *
         * @param flashMode     The flash mode of light.
         * @param flashOnTime   The time on duration of light flash, in ms.
         * @param flashOffTime  The time off duration of light flash, in ms.
         * @see #LIGHT_FLASH_NONE
         * @see #LIGHT_FLASH_TIME
         * @see #DEFAULT_FLASH_MODE
         * @see #DEFAULT_FLASH_ON_TIME
         * @see #DEFAULT_FLASH_OFF_TIME
         */
        public void setFlashMode(int flashMode, int flashOnTime, int flashOffTime) {
            // Both durations are in milliseconds. flashMode takes LIGHT_FLASH_NONE (0) or
            // LIGHT_FLASH_TIME (1), and MODE_LED and MODE_IR share those values.
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * Set a series of parameters for light of specific type.
     *
     * @param lightType The type of light, LED mode or IR mode.
     * @param param     The parameters instance.
     * @see #MODE_LED
     * @see #MODE_IR
     * @see LightParameter#DEFAULT_FLASH_MODE
     */
    public void setLight(int lightType, LightParameter param) {
        // param carries the brightness, color and flash settings applied to the light selected by
        // lightType.
        throw new RuntimeException("Stub!");
    }
}
