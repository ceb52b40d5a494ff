(function () {
    if (window.NMOJSBridge) return;
    var n = window.NMOJSBridgeNative;
    function NMOJSBridgeCommon() {}
    NMOJSBridgeCommon.prototype.setCopyStatus = function (ok) { NMOJSBridge.emit('copy', ok); };
    NMOJSBridgeCommon.prototype.setSavedStatus = function (ok, path) { NMOJSBridge.emit('saved', ok, path); };
    window.NMOJSBridgeCommon = NMOJSBridgeCommon;
    var handlers = {};
    window.NMOJSBridge = {
        config: JSON.parse(n.config()),
        on: function (name, fn) { handlers[name] = fn; },
        emit: function (name) { if (handlers[name]) handlers[name].apply(null, [].slice.call(arguments, 1)); },
        Common: { setSdkToken: function (token) { NMOJSBridge.emit('token', token); } },
        alert: function (m) { n.alert(String(m)); },
        toast: function (m) { n.toast(String(m)); },
        close: function () { n.closeWindow(); },
        getSdkToken: function () { n.getSDKToken(); },
        error: function (code, m) { n.onError(code | 0, m || ''); },
        login: function (json) { n.onUserLogin(typeof json === 'string' ? json : JSON.stringify(json)); },
        verify: function (json) { n.onVerify(typeof json === 'string' ? json : JSON.stringify(json)); },
        copy: function (text) { n.saveToClipboard(String(text)); },
        screenShot: function () { n.screenShot(); }
    };
    n.onReady();
})();
