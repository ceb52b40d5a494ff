(function () {
    if (window.NMOJSBridge) return;
    var nativeBridge = window.NMOJSBridgeNative;
    function NMOJSBridgeCommon() {}
    NMOJSBridgeCommon.prototype.setCopyStatus = function (ok) { NMOJSBridge.emit('copy', ok); };
    NMOJSBridgeCommon.prototype.setSavedStatus = function (ok, path) { NMOJSBridge.emit('saved', ok, path); };
    window.NMOJSBridgeCommon = NMOJSBridgeCommon;
    var handlers = {};
    window.NMOJSBridge = {
        config: JSON.parse(nativeBridge.config()),
        on: function (name, fn) { handlers[name] = fn; },
        emit: function (name) { if (handlers[name]) handlers[name].apply(null, [].slice.call(arguments, 1)); },
        Common: { setSdkToken: function (token) { NMOJSBridge.emit('token', token); } },
        alert: function (message) { nativeBridge.alert(String(message)); },
        toast: function (message) { nativeBridge.toast(String(message)); },
        close: function () { nativeBridge.closeWindow(); },
        getSdkToken: function () { nativeBridge.getSDKToken(); },
        error: function (code, message) { nativeBridge.onError(code | 0, message || ''); },
        login: function (json) { nativeBridge.onUserLogin(typeof json === 'string' ? json : JSON.stringify(json)); },
        verify: function (json) { nativeBridge.onVerify(typeof json === 'string' ? json : JSON.stringify(json)); },
        copy: function (text) { nativeBridge.saveToClipboard(String(text)); },
        screenShot: function () { nativeBridge.screenShot(); }
    };
    nativeBridge.onReady();
})();
