<?xml version="1.0" encoding="UTF-8"?>
<!--
  html output: one page of the register map. Each system, board, chip, block and section gets
  a heading with its address range and a table of its registers; each register a table of its
  fields (bits, access, reset, description). The page uses html.css, which the program copies
  beside it. Written to the .htm file the program opens (doTransform, or doSAXTransform with -fast).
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
        <link rel="stylesheet" type="text/css" href="html.css"/>
      </head>
      <body>
        <h1><xsl:value-of select="@name"/> registers</h1>
        <xsl:apply-templates select="." mode="part"/>
        <p class="footer">
          <xsl:value-of select="string-join(($p_company_name, $p_copyright, $p_ids_rev)[. != ''], ' - ')"/>
        </p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*" mode="part">
    <div class="{local-name()}" id="{generate-id()}">
      <h2><xsl:value-of select="local-name(), @name"/></h2>
      <p class="range">
        <xsl:value-of select="@address, '-', @endaddress"/>
        <xsl:if test="d:count(.) gt 1">
          <xsl:value-of select="concat(' (', d:count(.), ' x ', @size, ' bytes)')"/>
        </xsl:if>
      </p>
      <p class="doc"><xsl:value-of select="d:text(.)"/></p>
      <xsl:if test="reg">
        <table class="regs">
          <tr><th>Register</th><th>Address</th><th>Offset</th><th>Width</th><th>Reset</th><th>Description</th></tr>
          <xsl:for-each select="reg">
            <tr>
              <td><a href="#{generate-id()}"><xsl:value-of select="@name"/></a>
                <xsl:if test="d:count(.) gt 1">[<xsl:value-of select="d:count(.)"/>]</xsl:if></td>
              <td><xsl:value-of select="@address"/></td>
              <td><xsl:value-of select="d:hex(d:offset(.))"/></td>
              <td><xsl:value-of select="@width"/></td>
              <td><xsl:value-of select="@reset"/></td>
              <td><xsl:value-of select="d:text(.)"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </xsl:if>
      <xsl:apply-templates select="reg" mode="reg"/>
      <xsl:apply-templates select="system|board|chip|block|section" mode="part"/>
    </div>
  </xsl:template>

  <xsl:template match="reg" mode="reg">
    <div class="reg" id="{generate-id()}">
      <h3><xsl:value-of select="concat(../@name, '.', @name)"/><xsl:text> </xsl:text><span class="addr"><xsl:value-of select="@address"/></span></h3>
      <p class="doc"><xsl:value-of select="d:text(.)"/></p>
      <table class="fields">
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
    </div>
  </xsl:template>
</xsl:stylesheet>
