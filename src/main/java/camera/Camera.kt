/*
 * Carries the feature type a camera feature request is for, read back through featureType.
 */
package camera

import features.FeatureType

class FeatureRequest(private val type: FeatureType) {
    fun featureType() = type
}
