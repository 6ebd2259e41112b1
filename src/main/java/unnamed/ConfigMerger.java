/*
 * Merges two CameraX configs by laying the extended config's options over a copy of the base, and
 * tests whether two option priorities match.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

public final class ConfigMerger {
    public static boolean isSamePriority(@NonNull Config.OptionPriority priority,
                                  @NonNull Config.OptionPriority externalPriority) {
        // True only when both priorities are ALWAYS_OVERRIDE or both are REQUIRED; any other
        // pairing, even two equal OPTIONAL values, gives false.
        return (priority == Config.OptionPriority.ALWAYS_OVERRIDE
                && externalPriority == Config.OptionPriority.ALWAYS_OVERRIDE)
                || (priority == Config.OptionPriority.REQUIRED
                && externalPriority == Config.OptionPriority.REQUIRED);
    }
    @NonNull
    public static Config mergeConfigs(
            @Nullable Config extendedConfig, @Nullable Config baseConfig) {

        // With neither config the result is an empty bundle; with only one, the merge yields that
        // config's options.
        if (extendedConfig == null && baseConfig == null) {
            return OptionsBundle.emptyBundle();
        }

        // Starts from a mutable copy of base; insertOption then uses each extended option's
        // priority to decide which value stays when base already has that option.
        MutableOptionsBundle mergedConfig = baseConfig != null
                ? MutableOptionsBundle.from(baseConfig)
                : MutableOptionsBundle.create();
        if (extendedConfig != null) {
            for (Config.Option opt : extendedConfig.listOptions()) {
                mergedConfig.insertOption(
                        opt,
                        extendedConfig.getOptionPriority(opt),
                        extendedConfig.retrieveOption(opt));
            }
        }
        return OptionsBundle.from(mergedConfig);
    }
}
