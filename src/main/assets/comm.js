/* Linked into every HTML courseware page by HtmlPlayerActivity.convertHtmlData, which also appends a call to
   initPlay(). The player reaches the page through window.webviewModel and calls setScroll/setAct/unSetAct with
   a navigation cue point's page (href). */
function initPlay() {
    if (window.webviewModel) {
        window.webviewModel.initPlay();
    }
}

function cueElement(href) {
    return document.getElementById(href) || document.querySelector('[data-href="' + href + '"]');
}

function setScroll(href) {
    var e = cueElement(href);
    if (e && e.scrollIntoView) {
        e.scrollIntoView();
    }
}

function setAct(href) {
    var e = cueElement(href);
    if (e) {
        e.className = (e.className + ' act').trim();
    }
}

function unSetAct(href) {
    var e = cueElement(href);
    if (e) {
        e.className = e.className.replace(/\bact\b/g, '').trim();
    }
}
