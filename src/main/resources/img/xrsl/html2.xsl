<?xml version="1.0" encoding="UTF-8"?>
<!--
  htmlalt2 output: the register map as a collapsible tree (system, board, chip, block,
  section, register; a register opens on its field table). Buttons expand or collapse all
  and print. Uses html2.css beside the page and, from html_img/, jQuery and the icons the
  program copies there (createHtmlSupptFiles).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:d="urn:ids:doc"
                exclude-result-prefixes="xs d">
  <xsl:include href="doc_common.xsl"/>
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:param name="p_company_name" select="''"/>
  <xsl:param name="p_copyright" select="''"/>
  <xsl:param name="p_ids_rev" select="''"/>

  <xsl:template match="/*">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
        <title><xsl:value-of select="@name"/> registers</title>
        <link rel="stylesheet" type="text/css" href="html2.css"/>
        <script type="text/javascript" src="html_img/jquery-3.1.1.min.js"></script>
        <script type="text/javascript">
          function show(li, open) {
            li.toggleClass('closed', !open);
            li.children('img.toggle').attr('src', open ? 'html_img/minus.png' : 'html_img/plus.png');
          }
          $(function () {
            $('img.toggle').click(function () { var li = $(this).parent(); show(li, li.hasClass('closed')); });
            $('#expand').click(function () { $('li.node').each(function () { show($(this), true); }); });
            $('#collapse').click(function () { $('li.node').each(function () { show($(this), false); }); });
            $('#print').click(function () { window.print(); });
          });
        </script>
      </head>
      <body>
        <div class="toolbar">
          <span id="expand"><img src="html_img/ExpandAll16.png" alt=""/>Expand all</span>
          <span id="collapse"><img src="html_img/CollapseAll16.png" alt=""/>Collapse all</span>
          <span id="print"><img src="html_img/print.png" alt=""/>Print</span>
        </div>
        <h1><xsl:value-of select="@name"/> registers</h1>
        <ul class="tree"><xsl:apply-templates select="." mode="tree"/></ul>
        <p class="footer">
          <xsl:value-of select="string-join(($p_company_name, $p_copyright, $p_ids_rev)[. != ''], ' - ')"/>
        </p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*" mode="tree">
    <li class="node">
      <img class="toggle" src="html_img/minus.png" alt=""/>
      <span class="kind"><xsl:value-of select="local-name()"/></span>
      <span class="name"><xsl:value-of select="@name"/></span>
      <span class="addr"><xsl:value-of select="@address, '-', @endaddress"/></span>
      <xsl:if test="d:count(.) gt 1"><span class="count">[<xsl:value-of select="d:count(.)"/>]</span></xsl:if>
      <span class="doc"><xsl:value-of select="d:text(.)"/></span>
      <ul><xsl:apply-templates select="system|board|chip|block|section|reg" mode="tree"/></ul>
    </li>
  </xsl:template>

  <xsl:template match="reg" mode="tree">
    <li class="node closed">
      <img class="toggle" src="html_img/plus.png" alt=""/>
      <img src="html_img/file.png" alt=""/>
      <span class="name"><xsl:value-of select="@name"/></span>
      <span class="addr"><xsl:value-of select="@address"/></span>
      <xsl:if test="d:count(.) gt 1"><span class="count">[<xsl:value-of select="d:count(.)"/>]</span></xsl:if>
      <span class="reset">reset <xsl:value-of select="@reset"/></span>
      <span class="doc"><xsl:value-of select="d:text(.)"/></span>
      <ul>
        <li>
          <table>
            <tr><th>Bits</th><th>Field</th><th>SW</th><th>HW</th><th>Reset</th><th>Description</th></tr>
            <xsl:for-each select="field">
              <xsl:sort select="xs:integer(@msb)" order="descending"/>
              <tr>
                <td><xsl:value-of select="d:bits(.)"/></td>
                <td><xsl:value-of select="@name"/></td>
                <td><xsl:value-of select="@sw_access"/></td>
                <td><xsl:value-of select="@hw_access"/></td>
                <td><xsl:value-of select="@reset"/></td>
                <td><xsl:value-of select="d:text(.)"/></td>
              </tr>
            </xsl:for-each>
          </table>
        </li>
      </ul>
    </li>
  </xsl:template>
</xsl:stylesheet>
